/*
 * Wraps AppsFlyerLib calls in static methods: init sets the key, keeps the context and sends an
 * initial tracking call. Both log methods reuse that stored context, so they rely on init having
 * run first.
 */
package com.pelvevan.mashagame.Analytics;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

public class AppsFlyerHelper {
    private static final String sAppsFlyerKey = "YOUR_APPSFLYER_DEV_KEY";
    private static Context sApplicationContext;

    public static void init(Context appContext) {
        AppsFlyerLib.setAppsFlyerKey(sAppsFlyerKey);

        sApplicationContext = appContext;
        AppsFlyerLib.sendTracking(sApplicationContext);
    }

    public static void setCurrency(String currencyCode) {
        AppsFlyerLib.setCurrencyCode(currencyCode);
    }

    public static void logEvent(String eventName) {
        // Plain events send an empty string as the event value.
        AppsFlyerLib.sendTrackingWithEvent(sApplicationContext, eventName, "");
    }

    public static void logEventParam(String eventName, String paramValue) {
        AppsFlyerLib.sendTrackingWithEvent(sApplicationContext, eventName, paramValue);
    }

}
