/*
 * Static helpers for device services: a connectivity check, a feedback email, opening the studio
 * site and Rate setup. init must run first, since every helper uses the stored activity, which
 * serves both as Context and as Activity.
 */
package com.pelvevan.mashagame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

public class JniHelper {

    private static final String TAG = "JniHelper";
    private static Context mContext;
    private static Activity mActivity;

    private static final String sPelveVanUrl = "http://studio.example";
    private static final String sEmailAdres = "support@studio.example";

    public static void init(Activity act) {
        mContext = act;
        mActivity = act;
    }

    public static boolean hasInternetConnection() {
        boolean isConnected = false;
        // The result stays false when there is no ConnectivityManager or no active network; a
        // network that is still connecting counts as connected.
        final ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Проверка на null
        if (cm == null) {
            Log.d(TAG, "Context NULL, return false");
        } else {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                isConnected = true;
            }
        }

        return isConnected;
    }

    public static void sendFeedback() {

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {sEmailAdres});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.feedback_subject_text));

        String currentDevice = Build.MANUFACTURER + " " + Build.MODEL;
        String androidVersion = "Android " + Build.VERSION.RELEASE + " " + Build.VERSION.CODENAME;
        // The body reads, for example, "Android 9 REL, <manufacturer> <model>".
        emailIntent.putExtra(Intent.EXTRA_TEXT, androidVersion + ", " + currentDevice);

        // A chooser with an empty title lets the user pick the mail app.
        mContext.startActivity(Intent.createChooser(emailIntent, ""));
    }

    public static void openPelveVanUrl() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(sPelveVanUrl));
        mContext.startActivity(i);
    }

    public static void initRate() {
        // Passes the activity stored by init.
        Rate.init(mActivity);
    }
}
