package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in (stubs/) for the Flurry analytics service, with the static calls the app makes. It
 * keeps what would be sent, so that a run can read it: the key, the open sessions and the events.
 */
public final class FlurryAgent {
    private static String sApiKey;
    private static int sOpenSessions;
    private static final List<String> sEvents = new ArrayList<String>();

    public static void onStartSession(Context context, String apiKey) {
        sApiKey = apiKey;
        sOpenSessions++;
    }

    public static void onEndSession(Context context) {
        sOpenSessions--;
    }

    public static void logEvent(String eventName) {
        sEvents.add(eventName);
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        sEvents.add(eventName + " " + parameters);
    }

    public static String getApiKey() {
        return sApiKey;
    }

    public static int getOpenSessions() {
        return sOpenSessions;
    }

    /** Each event as its name, followed by its parameters where it has any. */
    public static List<String> getEvents() {
        return sEvents;
    }
}
