/*
 * Wraps one interstitial ad from the Mobile Ads SDK behind a fluent builder. with() initializes
 * the SDK and addListen() sets the caller's listener. loadInterstitialAd() starts a load and
 * forwards each ad callback to that listener, and showInterstitialAd() displays the ad once it has
 * loaded. Load must be called before show, because show reads the ad object created during load.
 * After one show the instance ignores further loads, so each instance shows at most one ad.
 */
package com.quasanix.smart.musicplayer.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class CustomAdView {
    private Activity context;
    /**
     * Defaults to a listener with no behaviour, so forwarding still works when addListen is never
     * called.
     */
    private AdListener adListener = new AdListener() {
    };
    private InterstitialAd mInterstitialAd;
    private boolean isInterstitialAdShowed = false;
    private String TAG = getClass().getName();

    private CustomAdView(Context context) {
        Log.d(TAG, "init ad");
        // The cast requires an Activity; any other Context throws ClassCastException here, before
        // the SDK is initialized.
        this.context = (Activity) context;
        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");
    }

    public static CustomAdView with(Context context) {
        return new CustomAdView(context);
    }

    public CustomAdView addListen(AdListener adListener) {
        // The forwarding callbacks read this field when each event arrives, so a listener set
        // after loading still receives the events that follow.
        this.adListener = adListener;
        return this;
    }

    /**
     * 预加载插屏广告
     */
    public void loadInterstitialAd() {
        if (isInterstitialAdShowed) {
            return;
        }
        Log.d(TAG, "加载广告");
        // Each call creates a new ad object, which replaces any earlier ad that has not been
        // shown.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        //设置加载广告监听
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.w(TAG, "加载广告失败 : " + errorCode);
                adListener.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                adListener.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                adListener.onAdLeftApplication();
            }

            @Override
            public void onAdClosed() {
                adListener.onAdClosed();
            }
        });
    }
    /**
     * 显示插屏广告
     */
    public void showInterstitialAd() {
        // isLoaded stays false until the load completes, so an earlier call does nothing and
        // leaves the flag unset.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            isInterstitialAdShowed = true;
        }
    }
}
