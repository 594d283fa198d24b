package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's full-screen ad: ads are not rebuilt here, so it never loads, never
 * calls its listener and never shows anything.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /** Loads nothing: no ad server is reached. */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Always false; Google's returns true after an ad loads.
        return false;
    }

    public void show() {
    }
}
