/*
 * Lets static callers ask a registered listener to play video; init must run before playVideo,
 * since the listener is held in a static field.
 */
package com.pelvevan.mashagame;

public class ActivityHelper {

    public interface ActivityHelperListener {
        public void playVideo ();
    }

    private static ActivityHelperListener sActivityListener;

    public static void init (ActivityHelperListener pListener) {
        sActivityListener = pListener;
    }

    public static void playVideo () {
        sActivityListener.playVideo();
    }
}
