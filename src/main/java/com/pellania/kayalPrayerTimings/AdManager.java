/*
 * Loads and shows Google Mobile Ads interstitial and banner ads through static state shared by
 * every caller. loadInterstitial drops any held ad, builds a fresh request and asks the SDK to
 * load one asynchronously. The load callback fills interstitialAd and the loaded flag, so
 * showInterstitial does nothing until a load has completed. A banner loads separately on the view
 * it is given, with its own new request.
 */
package com.pellania.kayalPrayerTimings;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdManager {
    /**
     * Set only by the load callback and cleared on failure or reload; showInterstitial requires it
     * together with a non-null ad.
     */
    private static boolean interstitialLoaded;
    public static InterstitialAd interstitialAd;
    private static AdRequest adRequest;

    public static void loadInterstitial(Context context) {
        if (interstitialAd != null) {
            interstitialAd = null;
            interstitialLoaded = false;
        }
        buildAdRequest();
        // The call returns at once and the result arrives later in a callback, so a show attempted
        // right after loading usually finds no ad yet.
        InterstitialAd.load(context, context.getResources().getString(R.string.adv_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
                interstitialLoaded = false;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The callback parameter hides the static field, so the class name is needed to
                // store the loaded ad.
                AdManager.interstitialAd = interstitialAd;
                interstitialLoaded = true;
            }
        });
    }

    public static void loadBannerAd(AdView _adView) {
        if (adRequest != null) {
            adRequest = null;
        }

        // The banner builds its own request and does not use the shared adRequest.
        _adView.loadAd(new AdRequest.Builder().build());
        _adView.setAdListener(new AdListener() {
            @Override
            public void j() {
            }

            @Override
            public void r() {
            }

            @Override
            public void n() {
            }
        });
    }

    private static void buildAdRequest() {
        if (adRequest != null) {
            adRequest = null;
        }
        adRequest = new AdRequest.Builder().build();
    }

    public static void showInterstitial(Activity ctx) {
        // Both checks must pass; before any completed load, or after a failed one, the call is a
        // no-op.
        if (interstitialAd != null && interstitialLoaded) {
            interstitialAd.show(ctx);
        }
    }
}
