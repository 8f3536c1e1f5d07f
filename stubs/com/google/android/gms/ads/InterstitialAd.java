// Stand-in for Google Mobile Ads (com.google.android.gms.ads): an ad service that never has an ad.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad. Loading never yields an ad, so isLoaded() stays false and show() does nothing.
 */
public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Asks for an ad; none ever arrives. */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
