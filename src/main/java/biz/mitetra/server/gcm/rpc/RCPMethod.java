/*
 * Base for one JSON-RPC 2.0 call: it holds the call's id and parameters and builds the request
 * object that JSONRPCRequest sends. Subclasses set name and turn the call's result string into a
 * value through parseResponse.
 */
package biz.mitetra.server.gcm.rpc;

import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RCPMethod {

    protected final String TAG = "RCPMethod";

    private final String KEY_METHOD = "method";
    private final String KEY_PARAMS = "params";
    private final String KEY_VERSION = "jsonrpc";
    private final String KEY_OPTIONS = "options";
    private final String KEY_LANG = "lang";
    protected final String KEY_ID = "id";
    protected final String KEY_TIMESTAMP = "timestamp";
    protected final String KEY_RESULT = "result";
    protected final String VALUE_RESULT = "ok";

    protected String name;

    private final String VERSION = "2.0";
    private final JSONObject params;
    private final int id;

    public RCPMethod(Map<String, String> _params, int _id, Object... callBackObject) {
        // The caller's string map becomes the params object, and an "options" object carrying the
        // device's default language code, such as "en", is added beside those entries.
        JSONObject params = new JSONObject(_params);
        JSONObject options = new JSONObject();
        try {
            options.put(KEY_LANG, Locale.getDefault().getLanguage());
            params.put(KEY_OPTIONS, options);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.params = params;
        id = _id;
    }

    public int getID() {
        return id;
    }

    /**
     * Reads name at call time, so a subclass must have assigned it first; e.g.
     * {"jsonrpc":"2.0","method":"register","params":{...},"id":5}.
     */
    public JSONObject getJSONRequest() {

        Map<String, Object> res = new HashMap<String, Object>();
        res.put(KEY_VERSION, VERSION);
        res.put(KEY_METHOD, name);
        res.put(KEY_PARAMS, params);
        res.put(KEY_ID, id);
        JSONObject obj = new JSONObject(res);
        Log.d("GCM", obj.toString());
        return obj;
    }

    abstract Object parseResponse(String response) throws JSONException;
}
