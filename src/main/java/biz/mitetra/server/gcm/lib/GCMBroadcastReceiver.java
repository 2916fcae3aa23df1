package biz.mitetra.server.gcm.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import biz.mitetra.server.gcm.AppGCMConstants;
import biz.mitetra.server.gcm.GCMIntentService;

/**
 * Hands GCM's intents to GCMIntentService under a wake lock. The game may be closed, so the GCM
 * settings are read from the manifest first.
 */
public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {
    private static final String TAG = "GCMBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Must come before the start: the process may exist only for this broadcast, and the push
        // handlers read AppGCMConstants.
        AppGCMConstants.init(context, TAG);
        startWakefulService(context, intent.setClass(context, GCMIntentService.class));
        // Marks the ordered broadcast as handled.
        setResultCode(Activity.RESULT_OK);
    }
}
