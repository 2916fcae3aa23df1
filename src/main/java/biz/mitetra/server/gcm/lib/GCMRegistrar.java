/*
 * Sends register and unregister requests to the Google Services Framework package, and keeps two
 * values in private shared preferences: the registration id and whether the push server has it.
 * The requests only start a service; the answers come back later as broadcasts.
 * GCMBaseIntentService then writes the id through setRegistrationId, and GCMServerUtilities sets
 * the server flag.
 */
package biz.mitetra.server.gcm.lib;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Asks GCM for a registration id or drops it, and keeps the id and whether the push server knows
 * it. GCM answers through GCMBroadcastReceiver.
 */
public final class GCMRegistrar {
    public static final String INTENT_TO_GCM_REGISTRATION = "com.google.android.c2dm.intent.REGISTER";
    public static final String INTENT_TO_GCM_UNREGISTRATION = "com.google.android.c2dm.intent.UNREGISTER";
    public static final String GSF_PACKAGE = "com.google.android.gsf";

    private static final String PREFERENCES = "biz.mitetra.server.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    public static void register(Context context, String... senderIds) {
        Intent intent = toGCM(context, INTENT_TO_GCM_REGISTRATION);
        // Several sender ids travel as one comma-joined extra, so "a" and "b" become "a,b".
        intent.putExtra("sender", TextUtils.join(",", senderIds));
        context.startService(intent);
    }

    public static void unregister(Context context) {
        context.startService(toGCM(context, INTENT_TO_GCM_UNREGISTRATION));
    }

    private static Intent toGCM(Context context, String action) {
        Intent intent = new Intent(action);
        // The explicit package limits the intent to the framework's service.
        intent.setPackage(GSF_PACKAGE);
        // tells GCM which application asks
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        return intent;
    }

    /** The stored registration id, or "" when there is none. */
    public static String getRegistrationId(Context context) {
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    /**
     * Package-private, so only code in this package can change the stored id.
     */
    static void setRegistrationId(Context context, String regId) {
        // commit writes synchronously before it returns, so a read made right after sees the new
        // value.
        getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
    }

    public static boolean isRegisteredOnServer(Context context) {
        // Stays false until a server call has succeeded.
        return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
