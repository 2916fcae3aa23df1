package com.pelvevan.mashagame.localpush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Wakes the device up, starts SchedulingService and schedules the next notification alarm
 */

public class AlarmReceiver extends WakefulBroadcastReceiver {
    private final boolean debugMode = false;
    private PendingIntent alarmIntent;
    private AlarmManager alarmMgr;
    /**
     * Starts the service under a wake lock. A new alarm is set only when the alarm's loopId
     * matches the stored step.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, SchedulingService.class);
        startWakefulService(context, i);
        // Get the Intent Extras
        Bundle extras = intent.getExtras();
        // Get the loop id Extra
        int loopId = extras.getInt("loopId");

        // Alarms from other loops are ignored
        if (loopId == LocalpushUtils.getCurrentLoop(context)) {
            // An alarm left over after cancelAlarm reset the step carries an old loopId, so it
            // ends the chain here.
            setAlarm(context);
        }
    }

    /**
     * The extra is the stored step plus 1. getNextNotificationTime then writes that same value
     * back, so the next alarm matches in onReceive. For example, stored 0 gives extra 1, and the
     * store becomes 1.
     */
    public void setAlarm(Context context) {
        alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        // increase loop id
        int loopId = LocalpushUtils.getCurrentLoop(context);
        loopId++;

        intent.putExtra("loopId", loopId);

        // The request code is read before the step is advanced, so each loop gets its own
        // PendingIntent.
        alarmIntent = PendingIntent.getBroadcast(context, LocalpushUtils.getCurrentLoop(context), intent, 0);

        // getNextNotificationTime must run after the extra and request code are built, because it
        // increments the stored step.
        alarmMgr.set(AlarmManager.RTC_WAKEUP,
                LocalpushUtils.getNextNotificationTime(context, debugMode),
                alarmIntent);

        // Enable {@code BootReceiver} to automatically restart the alarm when the
        // device is rebooted.
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * alarmMgr is set only by setAlarm on this same instance. On any other instance only the step
     * reset stops the chain.
     */
    public void cancelAlarm(Context context) {
        // If the alarm has been set, cancel it.
        if (alarmMgr!= null) {
            alarmMgr.cancel(alarmIntent);
        }

        // reset notification chain
        LocalpushUtils.resetNotificationLoop(context);

        // Disable {@code BootReceiver} so that it doesn't automatically restart the
        // alarm when the device is rebooted.
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
