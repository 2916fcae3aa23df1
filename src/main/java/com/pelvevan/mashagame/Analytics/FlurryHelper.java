/*
 * Wraps FlurryAgent: sessions are opened and closed per activity with a fixed key, and events are
 * logged either bare or with one parameter.
 */
package com.pelvevan.mashagame.Analytics;

import android.app.Activity;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryHelper {
    private static final String sFlurryKey = "YOUR_FLURRY_API_KEY";

    public static void startSession(Activity act) {
        FlurryAgent.onStartSession(act, sFlurryKey);
    }

    public static void stopSession(Activity act) {
        FlurryAgent.onEndSession(act);
    }

    public static void logEvent(String eventName) {
        FlurryAgent.logEvent(eventName);
    }

    public static void logEventParam(String eventName, String paramValue) {
        // The single parameter is sent under the key "value", e.g. logEventParam("Level", "3")
        // logs {value=3}.
        Map<String, String> params = new HashMap<String, String>();
        params.put("value", paramValue);
        FlurryAgent.logEvent(eventName, params);
    }
}
