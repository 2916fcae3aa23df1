/*
 * Receives push service callbacks and passes them on: registration and unregistration go to
 * GCMServerUtilities, incoming messages go to GCMUtilities, and the other callbacks only log when
 * testing is on. The constructor reads AppGCMConstants, so its init must run before the system
 * creates this service, or getInstance throws.
 */
package biz.mitetra.server.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import biz.mitetra.server.gcm.lib.GCMBaseIntentService;
import biz.mitetra.server.gcm.lib.GCMRegistrar;

public class GCMIntentService extends GCMBaseIntentService {
	private static final String TAG = "GCMService";

	private boolean testing = false;

	public GCMIntentService() {
		super(AppGCMConstants.getInstance().getGcm_id());
		this.testing = AppGCMConstants.getInstance().isTesting();
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		if (testing) {
			Log.d(TAG, "Device registered: regId = " + registrationId);
		}
		GCMServerUtilities.getInstance().register(context, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		if (testing) {
			Log.d(TAG, "Device unregistered");
		}
		// Unregistration is sent to the server only if the registrar records this device as
		// registered there.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			GCMServerUtilities.getInstance().unregister(context, registrationId);
		} else {
			Log.i(TAG, "Ignoring unregister callback");
		}
	}

	/**
	 * Method called on receiving a new message.
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		if (testing) {
			Log.i(TAG, "Received message");
		}
		GCMUtilities.getInstance().onMessage(intent.getExtras(), context);
	}

	/**
	 * Method called on receiving a deleted message.
	 */
	@Override
	protected void onDeletedMessages(Context context, int total) {
		if (testing) {
			Log.i(TAG, "Received deleted messages notification");
		}
	}

	/**
	 * Method called on Error
	 */
	@Override
	public void onError(Context context, String errorId) {
		if (testing) {
			Log.i(TAG, "Received error: " + errorId);
		}
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		if (testing) {
			Log.i(TAG, "Received recoverable error: " + errorId);
		}
		// Leaves the retry decision to the base class.
		return super.onRecoverableError(context, errorId);
	}
}
