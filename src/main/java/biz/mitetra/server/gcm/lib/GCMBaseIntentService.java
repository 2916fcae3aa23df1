/*
 * Decodes the intents GCM sends and routes them, on the IntentService worker thread, to abstract
 * callbacks that a subclass implements. For a registration callback it first updates the id stored
 * by GCMRegistrar and then calls the subclass, so the subclass sees the new state. Whatever the
 * action, the wake lock that GCMBroadcastReceiver took is released at the end.
 */
package biz.mitetra.server.gcm.lib;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Receives what GCM sends through GCMBroadcastReceiver: REGISTRATION intents go to onRegistered,
 * onUnregistered or onError, RECEIVE intents to onMessage or onDeletedMessages.
 */
public abstract class GCMBaseIntentService extends IntentService {
    public static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";

    protected GCMBaseIntentService(String... senderIds) {
        // Only the first sender id names the worker thread, so at least one id must be passed.
        super("GCMIntentService-" + senderIds[0]);
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onDeletedMessages(Context context, int total);

    protected abstract void onError(Context context, String errorId);

    /** Whether an error that may pass, such as SERVICE_NOT_AVAILABLE, is worth another try. */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(action)) {
            String registrationId = intent.getStringExtra("registration_id");
            String error = intent.getStringExtra("error");
            if (registrationId != null) {
                // A registration id wins over the unregistered and error extras; it is stored
                // before onRegistered, so the callback can read it back from GCMRegistrar.
                GCMRegistrar.setRegistrationId(context, registrationId);
                onRegistered(context, registrationId);
            } else if (intent.getStringExtra("unregistered") != null) {
                // The old id is read before it is cleared to an empty string, so onUnregistered
                // receives the id that was dropped.
                String oldRegistrationId = GCMRegistrar.getRegistrationId(context);
                GCMRegistrar.setRegistrationId(context, "");
                onUnregistered(context, oldRegistrationId);
            } else if (error != null) {
                onError(context, error);
            }
        } else if (INTENT_FROM_GCM_MESSAGE.equals(action)) {
            // Any other message type, or none at all, counts as a push; for deleted messages a
            // missing count gives 0, while "12" is passed on as 12.
            if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
                String total = intent.getStringExtra("total_deleted");
                onDeletedMessages(context, total == null ? 0 : Integer.parseInt(total));
            } else {
                onMessage(context, intent);
            }
        }
        // Reached after every branch, including unknown actions, so each handled intent releases
        // its wake lock.
        GCMBroadcastReceiver.completeWakefulIntent(intent);
    }
}
