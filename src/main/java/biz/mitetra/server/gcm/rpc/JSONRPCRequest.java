/*
 * Batches several RPC method calls into one JSON-RPC request and routes the server's reply back to
 * the method objects. The constructor indexes each method by its id and appends its request object
 * to an array, which fetchPOSTData serialises as the POST body. parseRCPResponse matches each
 * response element to a method by its "id" field and hands that method the "result" string.
 */
package biz.mitetra.server.gcm.rpc;

import android.util.Log;

import biz.mitetra.server.gcm.AppGCMConstants;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONRPCRequest {
    private final String TAG = "JSONRPCRequest";

    private final String RESPONSE_RESULT = "result";
    private final String RESPONSE_ID = "id";
    private final String RESPONSE_ERROR = "error";

    /**
     * Request objects in constructor order; a method whose id is already in the map is logged and
     * not added.
     */
    private JSONArray requestBundle = new JSONArray();

    /**
     * Keyed by method id so each response element can find the method that parses it.
     */
    private Map<Integer, RCPMethod> methodsMap = new HashMap<Integer, RCPMethod>();

    public JSONRPCRequest(Collection<RCPMethod> methods) {
        for (RCPMethod method : methods) {
            if (methodsMap.put(method.getID(), method) != null) {
                Log.w(TAG, "Method to be added has not a unique id");
            } else {
                requestBundle.put(method.getJSONRequest());
            }
        }
    }

    public String fetchPOSTData() {
        return requestBundle.toString();
    }

    public void parseRCPResponse(String response) throws IOException {
        if (AppGCMConstants.getInstance().isTesting()) Log.d(TAG, "parseRCPResponse " + response);
        long time = System.currentTimeMillis();
        // A single response object is wrapped into an array
        try {
            // Succeeds only for a lone object, e.g. {"id":3,"result":"ok"} becomes
            // [{"id":3,"result":"ok"}]; an array reply fails here and is parsed unchanged below.
            new JSONObject(response);
            response = "[" + response + "]";
        } catch (JSONException e) {
        }
        try {
            JSONArray mJsonArray = new JSONArray(response);
            JSONObject jsonMethodResult;
            for (int i = 0; i < mJsonArray.length(); i++) {
                // A failing element is logged and skipped, so the remaining elements are still
                // dispatched.
                try {
                    jsonMethodResult = mJsonArray.getJSONObject(i);
                    methodsMap.get(jsonMethodResult.get(RESPONSE_ID)).parseResponse(jsonMethodResult.getString(RESPONSE_RESULT));
                } catch (JSONException e) {
                    try {
                        JSONObject jsonOb = new JSONObject(response);
                        Log.e(TAG, "parseRCPResponse Error message: " + jsonOb.getString(RESPONSE_ERROR));
                    } catch (JSONException e1) {
                        Log.e(TAG, "parseRCPResponse failed: " + response + ", " + e.getMessage());
                    }
                }
            }
            if (AppGCMConstants.getInstance().isTesting())
                Log.v("parseRCPResponse", "JSON parsed in " + (System.currentTimeMillis() - time) + " ms");
        } catch (JSONException e) {
            // Only a reply that is still not a JSON array reaches the caller, as an IOException.
            throw new IOException("Post failed, cannot parse response JSON: " + e.getMessage());
        }
    }

}
