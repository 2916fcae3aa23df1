/*
 * Shared keys and endpoints for push messaging: the broadcast action and its message extra, push
 * server addresses, request parameter names, and the JSON field names read from incoming push
 * payloads.
 */
package biz.mitetra.server.gcm;

public interface GCMConstants {
	/**
	 * Broadcast to notify events
	 */
	final static String DISPLAY_MESSAGE_ACTION = "com.google.android.gcm.demo.app.DISPLAY_MESSAGE";

	/**
	 * Intent's extra that contains the message to be displayed.
	 */
	final static String EXTRA_MESSAGE = "message";

	final static String SERVER = "https://appapi.pushservice.example/push/android/jsonrpc";

	final static String SERVER_URL_TEST = "http://mobadmin.devhost.example/push/";

	final static String SERVER_URL = "http://appapi.pushservice.example/push/";

	final static String PARAM_RPC_SERVICE_ID = "service_id";
	final static String PARAM_RPC_REGISTRATION_ID = "registration_id";
	final static String PARAM_RPC_TEST = "dbg";
	final static String PARAM_RPC_LANG = "lang";
	final static String PARAM_RPC_OPTIONS = "options";

	final static String PUSH_JSON_ID = "id";
	final static String PUSH_JSON_MESSAGE = "message";
	final static String PUSH_JSON_SERVICE_ID = "service_id";
	final static String PUSH_JSON_ICON = "icon";
	final static String PUSH_JSON_TITLE = "title";

	final static String PUSH_ACTION_NOTIFICATION = "showNotification";

	final static int PUSH_ACTION_NOTIFICATION_ID = 1;
}
