/*
 * Posts one local notification from a worker thread. Its title is the game's name, its text is a
 * message that LocalpushUtils picks, and a tap opens the launch activity. Every run reuses
 * notification id 1, so a new notification replaces one still unread.
 */
package com.pelvevan.mashagame.localpush;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.pelvevan.mashagame.R;

/**
 * Started by AlarmReceiver under a wake lock: posts a local notification with a random message
 * that opens the game, then releases the wake lock.
 */
public class SchedulingService extends IntentService {
    public static final int NOTIFICATION_ID = 1;

    public SchedulingService() {
        super("SchedulingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Uses the package's launch intent, so a tap opens the same activity as the launcher icon.
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(LocalpushUtils.getPushMessageId()))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT));
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());

        // Released only after notify, so the device cannot sleep before the notification is
        // posted.
        AlarmReceiver.completeWakefulIntent(intent);
    }
}
