/*
 * Application that saves its context in onCreate and uses it to pace interstitial ads with a
 * counter stored in preferences. onCreate must run before showInterstitial.
 */
package com.pellania.kayalPrayerTimings;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import app.prayer.PreferenceHelper;

public class PayerTimes extends Application {
    Context appContext;

    /**
     * A stored -1 counts as 0. Stored values 0, 1 and 2 load an ad and save 1, 2 and 3; a stored 3
     * shows the ad and saves 0. One call in four therefore shows an ad.
     */
    public void showInterstitial(Activity mactivity) {
        int sessionCount = PreferenceHelper.getIntPref(this.appContext, "AdvertisementIntersistial", "advDisplyCount");
        int nextCount = 0;
        if (sessionCount == -1) {
            sessionCount = 0;
        }
        // the counter starts over once the ad has been shown
        if (sessionCount > 2) {
            AdManager.showInterstitial(mactivity);
        } else {
            AdManager.loadInterstitial(this.appContext);
            nextCount = sessionCount + 1;
        }
        PreferenceHelper.putIntPref(this.appContext, "AdvertisementIntersistial", "advDisplyCount", nextCount);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.appContext = getApplicationContext();
    }
}
