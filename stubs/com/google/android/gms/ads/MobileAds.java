// Stand-in for Google Mobile Ads (com.google.android.gms.ads): an ad service that never has an ad.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Entry point of the ad service. Initializing does nothing here.
 */
public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
