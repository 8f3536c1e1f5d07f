// Stand-in for Google Mobile Ads (com.google.android.gms.ads): an ad service that never has an ad.
package com.google.android.gms.ads;

/**
 * A request for an ad. It carries nothing here.
 */
public class AdRequest {

    private AdRequest() {
    }

    /** Builds an empty request. */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
