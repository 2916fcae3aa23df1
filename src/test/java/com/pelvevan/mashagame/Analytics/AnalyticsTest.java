/*
 * Drives the app's Analytics, AppsFlyerHelper and GoogleHelper calls under Robolectric and checks
 * what reaches the stubbed Flurry and AppsFlyer classes, the Tag Manager data layer and the GAv4
 * log. The stubs keep their events and counters in static fields that outlive a test, so the first
 * test reads its counts relative to the values it finds before it starts. That test follows init,
 * then onStartActivity, the events and onStopActivity. The second test needs init and a loaded
 * container before it reads values or pushes to the data layer, and it polls with await while work
 * finishes off the test thread.
 */
package com.pelvevan.mashagame.Analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** What the game sends to Flurry and AppsFlyer, and to Google Analytics and Tag Manager. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /** Runs the main looper until the condition holds; the libraries work on their own threads. */
    private static boolean await(Callable<Boolean> condition) throws Exception {
        // Polls every 50 ms for up to 10 seconds. Each pass first idles the main looper so that
        // posted callbacks such as containerLoaded can run, and only then checks the condition.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return true;
        }
        // Returning false lets the caller's assertTrue fail with its own message instead of
        // hanging.
        return false;
    }

    @Test
    public void eventsReachFlurryAndAppsFlyerUnderTheSameName() {
        Context ctx = RuntimeEnvironment.getApplication();
        Activity act = Robolectric.buildActivity(Activity.class).create().get();
        // The stub lists are static and shared by every test in the JVM, so they are emptied here.
        // The launch and session counts are kept as a base, which makes the later checks relative.
        FlurryAgent.getEvents().clear();
        AppsFlyerLib.getEvents().clear();
        int launches = AppsFlyerLib.getLaunches(), sessions = FlurryAgent.getOpenSessions();

        Analytics.init(ctx);
        assertEquals("YOUR_APPSFLYER_DEV_KEY", AppsFlyerLib.getKey());
        // init sets the key and tracks exactly one launch. Flurry is not touched until an activity
        // starts.
        assertEquals(launches + 1, AppsFlyerLib.getLaunches());

        Analytics.onStartActivity(act);
        assertEquals("YOUR_FLURRY_API_KEY", FlurryAgent.getApiKey());
        // The Flurry session opens on activity start, and onStopActivity below brings the count
        // back to the base.
        assertEquals(sessions + 1, FlurryAgent.getOpenSessions());

        Analytics.logEvent("Tap");
        Analytics.logEventParam("Buy", "hat");
        Analytics.logAdmobInterstitial();
        Analytics.logAdColonyInterstitial();
        Analytics.onStopActivity(act);
        assertEquals(sessions, FlurryAgent.getOpenSessions());
        // A parameter event reaches Flurry as its name followed by the printed map with the single
        // key value. It reaches AppsFlyer as name=value, and events without a value get an empty
        // value there.
        assertEquals(Arrays.asList("Tap", "Buy {value=hat}", "ShowAdMobInterstitial", "ShowAdColonyInterstitial"),
                FlurryAgent.getEvents());
        assertEquals(Arrays.asList("Tap=", "Buy=hat", "ShowAdMobInterstitial=", "ShowAdColonyInterstitial="),
                AppsFlyerLib.getEvents());

        AppsFlyerHelper.setCurrency("RUB");
        assertEquals("RUB", AppsFlyerLib.getCurrencyCode());
    }

    @Test
    public void theDefaultContainerLoads_eventsLandInTheDataLayer_theReferrerIsSentAfterInit() throws Exception {
        final Context ctx = RuntimeEnvironment.getApplication();
        // Debug logging for GAv4 makes ShadowLog keep the hit messages that hits() reads.
        ShadowLog.setLoggable("GAv4", android.util.Log.DEBUG);
        GoogleHelper.mTracker = null; // another test class may have started the game in this sandbox
        GoogleHelper.logInstallReferrer("http://x/?utm_source=early"); // before init: nothing is sent

        final boolean[] loaded = {false};
        GoogleHelper.init(ctx, new Analytics.GTMLoaderListener() {
            @Override public void containerLoaded() { loaded[0] = true; }
        });
        assertTrue("containerLoaded not called", await(() -> loaded[0]));
        assertTrue(GoogleHelper.getBoolVal("SuperSonicMediationEnabled"));
        assertTrue(GoogleHelper.isSupersonicMediationEnabled());
        assertEquals("true", GoogleHelper.getStringVal("SuperSonicMediationEnabled"));

        // Each gtm call pushes onto this data layer. get returns the latest value under a key
        // across all pushes.
        DataLayer dl = TagManager.getInstance(ctx).getDataLayer();
        GoogleHelper.gtmStartLevel(7);
        assertEquals("openScreen", dl.get("event"));
        assertEquals("GameLevel", dl.get("screenName"));
        assertEquals(7, dl.get("levelNumber"));
        GoogleHelper.gtmBuyInappSuccess("coins", 0); // a free purchase counts as 1
        assertEquals("buyInappSuccess", dl.get("event"));
        assertEquals("coins", dl.get("inappName"));
        assertEquals(1, dl.get("inappAmount"));
        GoogleHelper.gtmBuyGameItem("hat", 3);
        assertEquals(3, dl.get("ballNum"));
        GoogleHelper.gtmBuyGameItem("cap", 0); // leaves ballNum out, so the earlier 3 stays
        assertEquals("cap", dl.get("gameItemName"));
        assertEquals(3, dl.get("ballNum"));
        // A profit event takes its action, label and value from the three arguments in that order,
        // all as strings.
        GoogleHelper.gtmProfitEvent("goal", "label", "99");
        assertEquals(Arrays.asList("PROFIT", "goal", "label", "99"),
                Arrays.asList(dl.get("event"), dl.get("action"), dl.get("label"), dl.get("value")));

        // Once init has run, the referrer's utm_source, utm_medium and utm_campaign appear in a
        // hit as the campaign fields cs, cm and cn.
        GoogleHelper.logInstallReferrer("http://x/?utm_source=src1&utm_medium=med1&utm_campaign=camp1");
        assertTrue("no hit", await(() -> hits().contains("cm=med1, cn=camp1, cs=src1")));
        // The referrer logged before init was never queued, so no hit carries its source.
        assertFalse(hits().contains("early"));
    }

    /**
     * Joins the messages of GAv4 log entries that request a hit delivery, one per line, so that a
     * single contains call can search all of them.
     */
    private static String hits() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            if (item.msg.startsWith("Hit delivery requested")) sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }
}
