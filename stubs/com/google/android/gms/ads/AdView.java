package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' banner view (not served here; an ad service is not rebuilt):
 * a blank view that layouts can hold. A load always gives a loaded blank banner.
 */
public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener hears of the load on the main thread, so one set right after loadAd hears it.
     */
    public void loadAd(AdRequest request) {
        // Unlike the library, request is ignored and nothing is fetched; only r() is called, later
        // on the main thread.
        post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.r();
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }
}
