/*
 * Static facade that forwards app analytics to two services. Each logged event goes to both Flurry
 * and AppsFlyer, while activity start and stop only open and close Flurry sessions. init must run
 * first, because it hands over the context that AppsFlyerHelper stores and uses for every later
 * event.
 */
package com.pelvevan.mashagame.Analytics;

import android.app.Activity;
import android.content.Context;

public class Analytics {
    /** Told by GoogleHelper once the Tag Manager container has loaded. */
    public interface GTMLoaderListener {
        public void containerLoaded();
    }

    private static Context mContext;

    private static final String mAdmobInterstitialEvent = "ShowAdMobInterstitial";
    private static final String mAdColonyInterstitialEvent = "ShowAdColonyInterstitial";

	public static void init(Context ctx){
        mContext = ctx;

        AppsFlyerHelper.init(mContext);
    }

    public static void onStartActivity(Activity act) {
        FlurryHelper.startSession(act);
    }

    public static void onStopActivity(Activity act) {
        FlurryHelper.stopSession(act);
    }

    public static void logEvent(String eventName) {
        FlurryHelper.logEvent(eventName);
        AppsFlyerHelper.logEvent(eventName);
    }

    public static void logEventParam(String eventName, String paramValue) {
        FlurryHelper.logEventParam(eventName, paramValue);
        AppsFlyerHelper.logEventParam(eventName, paramValue);
    }

    /**
     * Both interstitial helpers log a fixed event name with no parameter, through logEvent, so it
     * reaches both services.
     */
    public static void logAdmobInterstitial() {
        logEvent(mAdmobInterstitialEvent);
    }
    public static void logAdColonyInterstitial() {
        logEvent(mAdColonyInterstitialEvent);
    }

}
