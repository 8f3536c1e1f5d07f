// Stand-in for Google Mobile Ads (com.google.android.gms.ads): an ad service that never has an ad.
package com.google.android.gms.ads;

/**
 * Receives the life of an ad. Every callback does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
