package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' load error (not served here); the stand-in's loads never fail.
 */
public class LoadAdError {
}
