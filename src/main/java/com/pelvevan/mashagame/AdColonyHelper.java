/*
 * Bridges video ads in both directions: Java calls to show an ad are forwarded to the listener
 * stored by init, and ad outcomes are passed to native code through the private native methods.
 * init must run before either show method.
 */
package com.pelvevan.mashagame;

public class AdColonyHelper {

    public interface AdColonyHelperListener {
        public void showInterstitialVideo ();

        public void showVideoForReward ();
    }

    private static AdColonyHelperListener sAdColonyListener;

    public static void init (AdColonyHelperListener pListener) {
        sAdColonyListener = pListener;
    }

    public static void showInterstitialVideo () {
        sAdColonyListener.showInterstitialVideo();
    }

    public static void showVideoForReward () {
        sAdColonyListener.showVideoForReward();
    }

    /**
     * Public wrapper that forwards the reward count to native code.
     */
    public static void rewardUser (int rewardCount) {
        giveReward(rewardCount);
    }

    private static native  void giveReward(int rewardCount);

    public static void setAdColonyAvailability (boolean availability) {
        setAvailability(availability);
    }

    private static native  void setAvailability (boolean availability);

    public static void videoNotShowed () {
        videoAdNotShowed();
    }

    private static native void videoAdNotShowed();
}
