/*
 * Chooses when the next local notification fires and which message it shows, keeping a step
 * counter in private SharedPreferences. getNextNotificationTime reads the step, picks a delay from
 * it, stores step+1 and returns an absolute time. getCurrentLoop only reads the step, and
 * resetNotificationLoop removes it so later reads default to 0. AlarmReceiver uses the step as its
 * loop id and request code, reading it before getNextNotificationTime advances it.
 */
package com.pelvevan.mashagame.localpush;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvevan.mashagame.R;

import java.util.Calendar;
import java.util.Random;

/**
 * Managing notify loops and vary the notifications messages
 */

public class LocalpushUtils {

    private static final String PREFF_NAME = "com.pelvevan.mashagame.localpush";
    private static final String STEP_PREFF_NAME = "currentStep";
    private static String TAG = "Local push";
    // constants for notify deltas between loops in ms
    private static long LOCAL_NOTIFY_DELTA_1_DEBUG = 60*1000;
    private static long LOCAL_NOTIFY_DELTA_2_DEBUG = 180*1000;
    private static long LOCAL_NOTIFY_DELTA_3_DEBUG = 300*1000;

    /**
     * Release delays are one, three and five days in milliseconds; the debug ones above are one,
     * three and five minutes.
     */
    private static long LOCAL_NOTIFY_DELTA_1 = 1*24*3600*1000;
    private static long LOCAL_NOTIFY_DELTA_2 = 3*24*3600*1000;
    private static long LOCAL_NOTIFY_DELTA_3 = 5*24*3600*1000;

    private static int[] sPushMessages = {R.string.local_notification_1,
                                          R.string.local_notification_2,
                                          R.string.local_notification_3,
                                          R.string.local_notification_4,
                                          R.string.local_notification_5,
                                          R.string.local_notification_6,
                                          R.string.local_notification_7};

    /**
     * getPushMessageId picks indices 0 to 6 from this count, one for each entry.
     */
    private static int sPushMessagesCount = 7;

    private static long getNotifyDeltaFirst(boolean debugMode) {
        return debugMode ? LOCAL_NOTIFY_DELTA_1_DEBUG:LOCAL_NOTIFY_DELTA_1;
    }

    private static long getNotifyDeltaSecond(boolean debugMode) {
        return debugMode ? LOCAL_NOTIFY_DELTA_2_DEBUG:LOCAL_NOTIFY_DELTA_2;
    }

    private static long getNotifyDeltaThird(boolean debugMode) {
        return debugMode ? LOCAL_NOTIFY_DELTA_3_DEBUG:LOCAL_NOTIFY_DELTA_3;
    }

    /**
     * Step 0 gets the first delay and steps 1 to 4 the second. Any other step, 5 and up or
     * negative, gets the third; e.g. step 2 in release mode gives three days.
     */
    private static long getDeltaForLoop(int loopId, boolean debugMode) {
        return (loopId == 0) ? getNotifyDeltaFirst(debugMode) :
               ((loopId > 0 && loopId < 5) ? getNotifyDeltaSecond(debugMode) : getNotifyDeltaThird(debugMode));
    }

    // Get random Id of message string from array of the messages
    public static int getPushMessageId() {
        // The result is in 0 to sPushMessagesCount-1.
        int currentPush = new Random(System.currentTimeMillis()).nextInt(sPushMessagesCount);
        // The generator is seeded with the current time, so two calls in the same millisecond pick
        // the same message.
        return sPushMessages[currentPush];
    }

    public static void resetNotificationLoop(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.remove(STEP_PREFF_NAME);
        editor.commit();
    }

    // Get time for following Alarm notification
    public static long getNextNotificationTime(Context context, boolean debugMode) {
        SharedPreferences prefs = context.getSharedPreferences(PREFF_NAME, Context.MODE_PRIVATE);
        // The delay is chosen from the step before it is advanced, so the very first call uses the
        // one-day delay.
        int stepId = prefs.getInt(STEP_PREFF_NAME, 0);
        // delay before the next notification for the current step
        long currentMoment = getDeltaForLoop(stepId, debugMode);

        // Set up your editor and pop your new value into SharedPreferences
        stepId++;
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt(STEP_PREFF_NAME, stepId );
        editor.commit();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis() + currentMoment);

        // Release mode moves the time to 9:00 on the target day, while seconds and milliseconds
        // keep their current values. E.g. 14:37 now plus three days becomes 9:00 three days later,
        // about two days and eighteen hours away.
        if (!debugMode) {
            calendar.set(Calendar.HOUR_OF_DAY, 9);
            calendar.set(Calendar.MINUTE, 0);
         }
        return calendar.getTimeInMillis();
    }

    // Get current step
    public static int getCurrentLoop(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFF_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(STEP_PREFF_NAME, 0);
    }
}
