/*
 * Robolectric tests that start the full main activity before each case and then call the static
 * helpers the native side uses. Interstitial requests are counted from the ads library's log
 * lines. Video-ad calls are checked against what a shadow of AdColonyHelper records as sent to
 * native code, and that record is reset first so earlier tests leave nothing in it. JniHelper is
 * checked for connectivity, the feedback mail chooser, the studio site and the rating dialog.
 */
package com.pelvevan.mashagame;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import stubs.engine.ShadowAdColonyHelper;

/**
 * The ads and the helpers that the native side calls in the game.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsAndJniHelperTest {
    private mashagame game;

    @Before
    public void startGame() {
        ShadowAdColonyHelper.reset();
        // setup runs onCreate through onResume, so every helper is initialised before a test calls
        // it.
        game = Robolectric.buildActivity(mashagame.class).setup().get();
    }

    /** Ad requests that the ads SDK took, as it logs them: started, or kept while one loads. */
    private static int adRequests() {
        int requests = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            // A request made while another is still loading logs a different line, and that line
            // counts as a request too.
            if (item.msg.startsWith("Starting ad request") || item.msg.startsWith("Loading already in progress")) {
                requests++;
            }
        }
        return requests;
    }

    @Test
    public void admobInterstitialIsRequestedAndItsScreenOpens() {
        AdmobInterstitialHelper.showInterstitial();
        // Exactly one request is expected after the first show, whichever of the two log lines it
        // produced.
        assertEquals(1, adRequests());
        // a shown ad is closed: the next one is requested
        InterstitialAd ad = ReflectionHelpers.getStaticField(AdmobInterstitialHelper.class, "mInterstitial");
        ad.getAdListener().onAdClosed();
        assertEquals(2, adRequests());
        // resolveActivity returns null unless the full-screen ad activity is declared in the
        // manifest; the activity is then created to check that it starts.
        assertNotNull(game.getPackageManager().resolveActivity(new Intent(game, AdmobFullActivity.class), 0));
        Robolectric.buildActivity(AdmobFullActivity.class).setup();
    }

    @Test
    public void videoAdRequestsAndOutcomesReachNative() {
        AdColonyHelper.showInterstitialVideo();
        AdColonyHelper.showVideoForReward();
        AdColonyHelper.rewardUser(5);
        AdColonyHelper.setAdColonyAvailability(true);
        AdColonyHelper.videoNotShowed();
        // The first entry comes from mashagame.onCreate turning availability off. The two show
        // calls end as not shown because mashagame, acting as the listener, answers them that way.
        assertEquals(asList("setAvailability false", "videoAdNotShowed", "videoAdNotShowed",
                "giveReward 5", "setAvailability true", "videoAdNotShowed"), ShadowAdColonyHelper.received);
    }

    @Test
    public void jniHelperAnswersConnectivityAndOpensMailSiteAndRatePrompt() {
        assertTrue(JniHelper.hasInternetConnection());
        // With no active network, the helper must report that there is no connection.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(JniHelper.hasInternetConnection());

        JniHelper.sendFeedback();
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"support@studio.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(game.getString(R.string.feedback_subject_text), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail body must end with the device maker and model.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(Build.MANUFACTURER + " " + Build.MODEL));

        JniHelper.openPelveVanUrl();
        Intent site = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://studio.example", site.getDataString());

        JniHelper.initRate();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The started activity appears only after the main looper runs what the button click
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
        // The store link carries the app's package name as its id.
        assertEquals("market://details?id=com.pelvevan.mashagame", shadowOf(game).getNextStartedActivity().getDataString());
    }
}
