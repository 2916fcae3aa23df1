/*
 * Follows the local-notification chain. Stopping the mashagame activity arms an alarm, and fire()
 * delivers it to AlarmReceiver and runs the SchedulingService it starts, which posts a
 * notification and arms the next alarm. Each alarm's intent carries a loopId that goes up by one
 * per step. The BootReceiver stays enabled while a chain is armed. An alarm from a cancelled loop
 * still posts but arms nothing, and a boot starts again from loop 1. Alarm times are checked
 * against the shadow clock at 09:00 a given number of days ahead.
 */
package com.pelvevan.mashagame.localpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.pelvevan.mashagame.Cocos2dxVideo;
import com.pelvevan.mashagame.R;
import com.pelvevan.mashagame.mashagame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The local notification chain: set when the game leaves the front, fired, re-armed, cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /** Fires the next alarm as Android would and runs the service it starts. */
    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        // This is the intent saved in the alarm's PendingIntent, which is what Android would
        // broadcast when the alarm goes off.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new AlarmReceiver().onReceive(app, fired);
        // Robolectric only records started services, so the service is built here and
        // onHandleIntent is called directly.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SchedulingService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(SchedulingService.class, started).create().get().onHandleIntent(started);
    }

    private static int loopId(ShadowAlarmManager.ScheduledAlarm alarm) {
        // Gives -1 when the intent has no loopId.
        return shadowOf(alarm.operation).getSavedIntent().getIntExtra("loopId", -1);
    }

    /** 09:00 (seconds kept) the given number of days from now on the app's clock. */
    private static void assertAtNineAfterDays(int days, long time) {
        // Takes the shadow clock, adds the days and sets 09:00, keeping seconds and milliseconds.
        // For example, 14:30:12 plus 3 days gives 09:00:12 three days later, checked to within 5 s
        // either way.
        Calendar expected = Calendar.getInstance();
        expected.setTimeInMillis(ShadowSystem.currentTimeMillis());
        expected.add(Calendar.DAY_OF_YEAR, days);
        expected.set(Calendar.HOUR_OF_DAY, 9);
        expected.set(Calendar.MINUTE, 0);
        assertEquals(expected.getTimeInMillis(), time, 5000);
    }

    private int bootReceiverState() {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, BootReceiver.class));
    }

    @Test
    public void theChainStepsThroughItsDelaysAndPostsAMessageThatOpensTheGame() throws Exception {
        ActivityController<mashagame> game = Robolectric.buildActivity(mashagame.class).setup();
        // Nothing is armed while the game is in front.
        assertNull(alarms.peekNextScheduledAlarm());
        game.pause().stop();
        // The services started by stop are dropped, so that fire() reads the one the alarm starts.
        shadowOf(app).clearStartedServices();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(1, loopId(alarm));
        // The first alarm is loop 1, at nine the next day.
        assertAtNineAfterDays(1, alarm.triggerAtTime);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiverState());

        List<String> messages = new ArrayList<String>();
        for (int i = 1; i <= 7; i++) {
            // Reads local_notification_1 to local_notification_7 through reflection on R.string. A
            // posted text must be one of them.
            messages.add(app.getString(R.string.class.getField("local_notification_" + i).getInt(null)));
        }
        // Delays armed after each fire. The first fire arms loop 2 three days ahead, and the sixth
        // fire arms loop 7 five days ahead.
        int[] days = {3, 3, 3, 3, 5, 5};
        for (int step = 0; step < days.length; step++) {
            fire(alarm);
            Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getNotification(SchedulingService.NOTIFICATION_ID);
            assertEquals(app.getString(R.string.app_name), shadowOf(posted).getContentTitle());
            assertTrue(messages.contains(shadowOf(posted).getContentText().toString()));
            assertEquals(Cocos2dxVideo.class.getName(),
                    shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

            alarm = alarms.getNextScheduledAlarm();
            // The fire at step 0 arms loop 2, so loops 2 to 7 follow in turn.
            assertEquals(step + 2, loopId(alarm));
            assertAtNineAfterDays(days[step], alarm.triggerAtTime);
        }

        // the game comes back: the chain starts over and the boot receiver is off
        game.start();
        // Coming to the front resets the loop counter to 0 and turns the boot receiver off again.
        assertEquals(0, LocalpushUtils.getCurrentLoop(app));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, bootReceiverState());
    }

    @Test
    public void anAlarmOfAnOldLoopPostsButEndsTheChain_aBootRearms() {
        AlarmReceiver receiver = new AlarmReceiver();
        // Arms loop 1 and then cancels it, while keeping the alarm so that it can be fired late.
        receiver.setAlarm(app);
        ShadowAlarmManager.ScheduledAlarm stale = alarms.getNextScheduledAlarm();
        receiver.cancelAlarm(app);

        fire(stale);
        // The stale alarm arms no follow-up, so the chain ends.
        assertNull(alarms.peekNextScheduledAlarm());

        // A boot re-arms the chain from loop 1.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(1, loopId(alarms.getNextScheduledAlarm()));
    }
}
