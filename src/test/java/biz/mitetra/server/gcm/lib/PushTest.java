/*
 * Robolectric tests of GCM delivery while the game is closed. Each test first resets the GCM
 * singletons. deliver then broadcasts an intent to the app's own package, checks that the receiver
 * started GCMIntentService, and runs that service by hand on the same intent. The first test
 * follows a registration id to a stub push server at GCMConstants.SERVER and back out, checking
 * GCMRegistrar's stored id and server flag at each step. The second checks the notification a push
 * produces, and that a repeated push with the same id shows nothing.
 */
package biz.mitetra.server.gcm.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import biz.mitetra.server.gcm.AppGCMConstants;
import biz.mitetra.server.gcm.GCMConstants;
import biz.mitetra.server.gcm.GCMIntentService;
import biz.mitetra.server.gcm.GCMUtilities;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.push.PushServer;

/**
 * What GCM delivers with the game closed: the receiver reads the GCM settings from the manifest
 * and hands each intent to GCMIntentService.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void gameClosed() {
        // the singletons outlive a test; nothing has set them up while the game is closed
        ReflectionHelpers.setStaticField(AppGCMConstants.class, "instance", null);
        ReflectionHelpers.setStaticField(GCMUtilities.class, "instance", null);
    }

    /** Broadcasts the intent as GCM does and handles what the receiver starts with it. */
    private void deliver(Intent fromGCM) {
        // Sets the app's package as both the category and the target package, so the broadcast
        // reaches this app's receiver.
        Intent broadcast = new Intent(fromGCM).addCategory(app.getPackageName()).setPackage(app.getPackageName());
        app.sendOrderedBroadcast(broadcast, null);
        // Idling the main looper lets the queued broadcast run onReceive before the started
        // service is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class, started).create().get();
        // Handled synchronously on the test thread, so the assertions after deliver see every
        // effect.
        service.onHandleIntent(started);
    }

    private static Intent registration(String extra, String value) {
        return new Intent(GCMBaseIntentService.INTENT_FROM_GCM_REGISTRATION_CALLBACK).putExtra(extra, value);
    }

    @Test
    public void aRegistrationIdEndsOnThePushServer_andUnregisteringDropsIt() throws Exception {
        PushServer server = new PushServer(GCMConstants.SERVER);
        try {
            deliver(registration("registration_id", "reg-1"));
            assertEquals(Collections.singleton("reg-1"), server.registered.keySet());
            // "136" is expected from the app's GCM settings, because nothing in the test sets the
            // service id.
            assertEquals("136", server.registered.get("reg-1").getString(GCMConstants.PARAM_RPC_SERVICE_ID));
            assertTrue(GCMRegistrar.isRegisteredOnServer(app));
            assertEquals("reg-1", GCMRegistrar.getRegistrationId(app));

            // An unregistered extra with no registration_id takes the unregister branch; only its
            // presence is checked, not its value.
            deliver(registration("unregistered", app.getPackageName()));
            assertTrue(server.registered.isEmpty());
            assertFalse(GCMRegistrar.isRegisteredOnServer(app));
            // Once the id is cleared, getRegistrationId returns an empty string.
            assertEquals("", GCMRegistrar.getRegistrationId(app));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aPushShowsOneNotificationThatOpensTheGame_theSamePushAgainShowsNothing() {
        // service_id is passed as a string, as onMessage expects before it parses the value.
        Intent push = new Intent(GCMBaseIntentService.INTENT_FROM_GCM_MESSAGE).putExtra("id", "push-7")
                .putExtra("message", "New levels!").putExtra("title", "Masha").putExtra("service_id", "136");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        deliver(push);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New levels!", shadowOf(shown.get(0)).getContentText());
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals("com.pelvevan.mashagame.mashagame", open.getComponent().getClassName());

        // Clearing first means the count can be 0 only if the repeated push posted nothing, rather
        // than replacing the notification that has the same id.
        manager.cancelAll();
        deliver(push);
        assertEquals(0, shadowOf(manager).size());
    }
}
