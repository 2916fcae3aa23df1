/*
 * Main activity that wires the game's Java helpers before anything can call them, and ties
 * billing, analytics and the local-notification alarm to its life cycle. onCreate builds the
 * billing assistant with a listener that reports bought and restored products through InappHelper.
 * It gives InappHelper a hook that starts a purchase, then starts billing with InappHelper's
 * product list. Local notifications are cancelled while the activity is visible and armed again
 * once it stops. It also answers both video-ad callbacks by telling AdColonyHelper that no video
 * was shown.
 */
package com.pelvevan.mashagame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import biz.mitetra.billing.googleinapp.GoogleBillingAssistant;
import biz.mitetra.server.gcm.AppGCMConstants;
import biz.mitetra.server.gcm.lib.GCMRegistrar;

import com.pelvevan.mashagame.Analytics.Analytics;
import com.pelvevan.mashagame.Analytics.GoogleHelper;
import com.pelvevan.mashagame.localpush.AlarmReceiver;

import java.util.List;

/**
 * The game's main activity. In the shipped game the native engine draws inside it; this class
 * starts the Java helpers that the engine calls and drives their life cycle. No video-ad network
 * is built in, so it is also the ad listener that tells the native side no video can be shown.
 */
public class mashagame extends Activity implements AdColonyHelper.AdColonyHelperListener {

    private static final String TAG = "mashagame";
    private static final String BASE64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    GoogleBillingAssistant billing;
    private final AlarmReceiver alarm = new AlarmReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        JniHelper.init(this);

        billing = new GoogleBillingAssistant(Constants.LOGGING, new InappHelper.InappTransactionListener() {
            @Override
            public void inappTransactionComplete(String inappId) {
                InappHelper.inappBought(inappId);
            }

            @Override
            public void inappRestoreComplete(List<String> inappIds) {
                // A restore reports every owned product, and each is passed on as if it had just
                // been bought.
                for (String inappId : inappIds) {
                    InappHelper.inappBought(inappId);
                }
            }
        });
        InappHelper.init(new InappHelper.InappHelperListener() {
            @Override
            public void buyProduct(String inappId) {
                billing.startPurchaseInapp(inappId, mashagame.this);
            }
        });
        billing.onActivityCreate(this, BASE64_ENCODED_PUBLIC_KEY, InappHelper.getInapps());

        AdColonyHelper.init(this);
        // Video ads start out unavailable; the test sees this as the first call that reaches the
        // native side.
        AdColonyHelper.setAdColonyAvailability(false);
        AdmobInterstitialHelper.init(this);

        Analytics.init(this);
        GoogleHelper.init(this, null);

        AppGCMConstants.init(this, TAG);
        // The GCM sender id and service id from Constants replace the values AppGCMConstants read
        // during init.
        AppGCMConstants.getInstance().replaceGcmId(Constants.getGCMId());
        AppGCMConstants.getInstance().replaceServiceId(String.valueOf(Constants.getServiceId()));
        // Registration is requested only while no id is stored; GCM answers later through
        // GCMBroadcastReceiver, so onCreate does not wait for it.
        if (GCMRegistrar.getRegistrationId(this).length() == 0) {
            GCMRegistrar.register(this, Constants.getGCMId());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.onStartActivity(this);
        // No local notification is scheduled while the player is in the game; onStop arms the
        // alarm again.
        alarm.cancelAlarm(this);
    }

    @Override
    protected void onStop() {
        Analytics.onStopActivity(this);
        alarm.setAlarm(this);
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing sees the result first, and only a result it does not handle goes on to the
        // default handling.
        if (!billing.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        billing.onDestroy();
        super.onDestroy();
    }

    @Override
    public void showInterstitialVideo() {
        // Both ad requests end at once as not shown, which the native side receives as
        // videoAdNotShowed.
        AdColonyHelper.videoNotShowed();
    }

    @Override
    public void showVideoForReward() {
        AdColonyHelper.videoNotShowed();
    }
}
