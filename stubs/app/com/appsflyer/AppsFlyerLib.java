package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (stubs/) for the AppsFlyer tracking service, with the static calls the app makes. It
 * keeps what would be sent, so that a run can read it: the key, the currency, the launches
 * tracked and the events with their values.
 */
public final class AppsFlyerLib {
    private static String sKey;
    private static String sCurrencyCode;
    private static int sLaunches;
    private static final List<String> sEvents = new ArrayList<String>();

    public static void setAppsFlyerKey(String key) {
        sKey = key;
    }

    public static void sendTracking(Context context) {
        sLaunches++;
    }

    public static void setCurrencyCode(String currencyCode) {
        sCurrencyCode = currencyCode;
    }

    public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
        sEvents.add(eventName + "=" + eventValue);
    }

    public static String getKey() {
        return sKey;
    }

    public static String getCurrencyCode() {
        return sCurrencyCode;
    }

    public static int getLaunches() {
        return sLaunches;
    }

    /** Each event as name=value. */
    public static List<String> getEvents() {
        return sEvents;
    }
}
