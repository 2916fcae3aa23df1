/*
 * Defines the "unregister" call and interprets its result as a Boolean success flag.
 */
package biz.mitetra.server.gcm.rpc;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RCPUnregisterMethod extends RCPMethod {
    public RCPUnregisterMethod(Map<String, String> params, int _id) {
        super(params, _id, (Object[]) null);
        name = "unregister";
    }

    @Override
    Object parseResponse(String response) throws JSONException {
        Boolean b;
        // A bare "OK" or "ok" gives true; else the text is parsed as an object, where
        // {"result":"fail"} or a missing key gives false, while non-JSON text throws
        // JSONException.
        if (VALUE_RESULT.equals(response.toLowerCase()))
            b = true;
        else {
            JSONObject jsonOb = new JSONObject(response);
            String res = jsonOb.optString(KEY_RESULT);
            b = (!TextUtils.isEmpty(res) && res.toLowerCase().equals(VALUE_RESULT)) ? true : false;
        }
        return b;
    }
}
