/*
 * Shows one full-screen interstitial ad and closes itself when that ad is done. The ad starts
 * loading in onCreate and is shown from the load callback; a failed load or the user closing the
 * ad finishes the activity, so the screen lives only as long as one ad attempt.
 */
package com.pelvevan.mashagame;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobFullActivity extends Activity {


    /** The interstitial ad. */
    private InterstitialAd interstitialAd;
    /** Ad unit ID */
    private static final String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pelvevan);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(MY_AD_UNIT_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // With no ad to show, finishing here keeps the activity from staying open on its
                // own layout.
                finish();
            }

            @Override
            public void onAdClosed() {
                finish();
            }
        });

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Maps the four AdRequest error codes to short text, e.g. ERROR_CODE_NO_FILL gives "No fill";
     * any other code returns an empty string.
     */
    private String getErrorReason(int errorCode) {
        String errorReason = "";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }
}
