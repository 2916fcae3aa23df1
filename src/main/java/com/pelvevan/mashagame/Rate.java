/*
 * Shows a two-button rating dialog. The positive button opens this package's store page through a
 * market: link, and the negative button only closes the dialog.
 */
package com.pelvevan.mashagame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks the player to rate the game; the positive button opens the game's store page.
 */
public class Rate {

    public static void init(final Activity activity) {
        // Goes through runOnUiThread so any thread can call it; when called on the UI thread, it
        // runs at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.rate_title)
                        .setMessage(R.string.rate_message)
                        .setPositiveButton(R.string.rate_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The activity's package name is appended as the id of the store
                                // page.
                                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + activity.getPackageName())));
                            }
                        })
                        .setNegativeButton(R.string.rate_no, null)
                        .show();
            }
        });
    }
}
