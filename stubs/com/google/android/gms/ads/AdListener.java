package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' banner listener (not served here). r() is told that a banner
 * has loaded; j() and n() are never called, as the stand-in's banners neither fail nor open.
 */
public abstract class AdListener {
    public void j() {
    }

    public void r() {
    }

    public void n() {
    }
}
