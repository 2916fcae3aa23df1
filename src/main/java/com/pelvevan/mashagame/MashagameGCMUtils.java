/*
 * Filters incoming push messages by id, remembering only the last accepted id in default shared
 * preferences.
 */
package com.pelvevan.mashagame;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import biz.mitetra.server.gcm.GCMUtilities;

public class MashagameGCMUtils extends GCMUtilities {

    @Override
    protected boolean onPushParse(Context context, String message, String title, String icon, int service_id, String push_id) {
        Log.i("PUSH GCM", "PUSH GCM, MashaGCMUtils::onPushParse, push_id = "+push_id+", service_id = "+service_id+", message = "+message);
        boolean handled;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String last_push_id = prefs.getString("push_message_id", "");
        // Accepts a non-empty id that differs from the last one: ids 7, 7, 8 give true, false,
        // true, and since only one id is kept, 7, 8, 7 are all accepted.
        if(!TextUtils.isEmpty(push_id) && !push_id.equals(last_push_id)){
            handled = true;
            // commit writes synchronously, so the id is stored before the result is returned.
            prefs.edit().putString("push_message_id", push_id).commit();
        }
        else{
            handled = false;
            Log.w("MashaGCMUtils", "Push with the same (or wrong) id recieved. Skip it.");
        }
        return handled;
    }
}
