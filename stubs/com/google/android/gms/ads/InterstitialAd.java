// Stand-in for Google Mobile Ads (com.google.android.gms.ads): an ad service that never has an ad.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad. Loading never yields an ad, so isLoaded() stays false and show() does nothing.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Asks for an ad; none ever arrives. */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
