/*
 * Supplies fixed settings through getters: the GCM sender id string and the numeric service id.
 */
package com.pelvevan.mashagame;

public class Constants {
    public static final boolean LOGGING = true;

    private static final String sGCMId = "YOUR_GCM_SENDER_ID";
    private static final int sServiceId = 136;

    public static String getGCMId () {
        return sGCMId;
    }

    public static int getServiceId () {
        return sServiceId;
    }
}
