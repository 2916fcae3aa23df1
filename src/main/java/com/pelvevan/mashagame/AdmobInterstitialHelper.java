/*
 * Keeps one interstitial ad loaded in the background so the game can show it on demand. init must
 * run first: it creates the ad for the given activity and starts the first load.
 */
package com.pelvevan.mashagame;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitialHelper {

    private static Activity mActivity;

    private static final String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";

    private static InterstitialAd mInterstitial;

    public static void init (Activity activity) {
        mActivity = activity;
        mInterstitial = new InterstitialAd(mActivity);
        mInterstitial.setAdUnitId(MY_AD_UNIT_ID);
        mInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A shown ad is used up; the next one is requested for the next call.
                mInterstitial.loadAd(new AdRequest.Builder().build());
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitial.loadAd(adRequest);
    }

    public static void showInterstitial () {
        // If no ad has finished loading, the call does nothing and the request is not kept for
        // later.
        if (mInterstitial.isLoaded()) {
            mInterstitial.show();
        }


    }
}
