/*
 * Sends this device's GCM registration id to the push server as a JSON-RPC batch with one call,
 * and records the outcome in GCMRegistrar's server flag. register and unregister both build their
 * params from AppGCMConstants, wrap them in a method with id 1 and hand it to post. post writes
 * the JSON over HttpURLConnection, reads the whole reply and lets the request parse it. The flag
 * changes only when post returns true, and any IOException is logged and leaves the flag as it
 * was.
 */
package biz.mitetra.server.gcm;

import android.content.Context;
import android.util.Log;

import biz.mitetra.server.gcm.lib.GCMRegistrar;
import biz.mitetra.server.gcm.rpc.JSONRPCRequest;
import biz.mitetra.server.gcm.rpc.RCPMethod;
import biz.mitetra.server.gcm.rpc.RCPRegisterMethod;
import biz.mitetra.server.gcm.rpc.RCPUnregisterMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Tells the push server (GCMConstants.SERVER) about this device's registration id by JSON-RPC.
 * Runs on the caller's thread, which must not be the main one.
 */
public class GCMServerUtilities {
	private static final String TAG = "GCMServerUtilities";

	private static GCMServerUtilities instance;

	/**
	 * Creates the instance on the first call and returns that same one on every later call.
	 */
	public static GCMServerUtilities getInstance() {
		if (instance == null) {
			instance = new GCMServerUtilities();
		}
		return instance;
	}

	public void register(Context context, String registrationId) {
		// The flag is set only after the server's reply has been read and parsed without an
		// IOException; a failed post keeps GCMRegistrar's earlier value.
		if (post(new RCPRegisterMethod(getParams(registrationId), 1))) {
			GCMRegistrar.setRegisteredOnServer(context, true);
		}
	}

	public void unregister(Context context, String registrationId) {
		if (post(new RCPUnregisterMethod(getParams(registrationId), 1))) {
			GCMRegistrar.setRegisteredOnServer(context, false);
		}
	}

	private Map<String, String> getParams(String registrationId) {
		AppGCMConstants constants = AppGCMConstants.getInstance();
		Map<String, String> params = new HashMap<String, String>();
		params.put(GCMConstants.PARAM_RPC_SERVICE_ID, constants.getService_id());
		params.put(GCMConstants.PARAM_RPC_REGISTRATION_ID, registrationId);
		// Either switch from AppGCMConstants marks the call as a test call with the value "1";
		// with both off, the key is left out rather than sent as a zero.
		if (constants.isTesting() || constants.isTestDevice()) {
			params.put(GCMConstants.PARAM_RPC_TEST, "1");
		}
		return params;
	}

	/**
	 * @return true when the server answered with a reply that could be read
	 */
	private boolean post(RCPMethod method) {
		// The batch holds only this one method, so the reply can be routed to nothing else.
		JSONRPCRequest request = new JSONRPCRequest(Collections.singletonList(method));
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(GCMConstants.SERVER).openConnection();
			try {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json");
				OutputStream out = connection.getOutputStream();
				out.write(request.fetchPOSTData().getBytes("UTF-8"));
				out.close();
				// A status other than 200 becomes an IOException, so it reaches the same catch and
				// post returns false without reading a body.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("Post failed with error code " + connection.getResponseCode());
				}
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				// Copies the reply in chunks of up to 1024 bytes until read returns -1 at end of
				// stream; for example, a 2500-byte body can arrive as 1024, 1024 and 452 bytes.
				for (int n; (n = in.read(buffer)) != -1; ) {
					body.write(buffer, 0, n);
				}
				// Parsing can throw IOException too, as JSONRPCRequestTest shows for a reply that
				// is neither a JSON object nor an array, and that also makes post return false.
				request.parseRCPResponse(body.toString("UTF-8"));
				return true;
			} finally {
				// Runs on both the return path and the throw path, so the connection is released
				// even when the status check fails.
				connection.disconnect();
			}
		} catch (IOException e) {
			Log.e(TAG, "JSON-RPC call " + GCMConstants.SERVER + " failed", e);
			return false;
		}
	}
}
