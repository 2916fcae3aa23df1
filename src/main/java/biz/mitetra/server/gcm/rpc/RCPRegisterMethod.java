/*
 * Defines the "register" call and reads its result as a Boolean.
 */
package biz.mitetra.server.gcm.rpc;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RCPRegisterMethod extends RCPMethod {
    public RCPRegisterMethod(Map<String, String> params, int _id) {
        super(params, _id, (Object[]) null);
        name = "register";
    }

    @Override
    Object parseResponse(String response) throws JSONException {

        Boolean b;
        // True when the result is "ok" in any case; otherwise it must be a JSON object whose
        // "result" is "ok", e.g. {"result":"OK"}, and any other plain string throws JSONException
        // to the caller.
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
