/*
 * Turns the extras of a GCM push into a status-bar notification that opens the main activity.
 * getInstance builds the concrete subclass that AppGCMConstants names, by reflection through its
 * no-argument constructor. onMessage reads the extras and asks that subclass's onPushParse whether
 * to show the push, and only then builds the notification. Every shown push uses the same
 * notification id, so a newer one replaces the one on screen.
 */
package biz.mitetra.server.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

/**
 * Shows the push messages that GCM delivers. The app's subclass, named in AppGCMConstants,
 * decides in onPushParse whether a push is shown.
 */
public abstract class GCMUtilities {

	private static GCMUtilities instance;

	public static GCMUtilities getInstance() {
		if (instance == null) {
			try {
				// The subclass needs a no-argument constructor; a reflective failure becomes a
				// RuntimeException and leaves instance null, so the next call tries again.
				instance = AppGCMConstants.getInstance().getGcmUtilsExt().getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException("GCM, utilities class can't be created", e);
			}
		}
		return instance;
	}

	/**
	 * @return true when the push is to be shown as a notification
	 */
	protected abstract boolean onPushParse(Context context, String message, String title, String icon, int service_id, String push_id);

	public void onMessage(Bundle extras, Context context) {
		String message = extras.getString(GCMConstants.PUSH_JSON_MESSAGE);
		String title = extras.getString(GCMConstants.PUSH_JSON_TITLE);
		String icon = extras.getString(GCMConstants.PUSH_JSON_ICON);
		// A missing service id defaults to "0"; a value such as "136" becomes 136.
		int service_id = Integer.parseInt(extras.getString(GCMConstants.PUSH_JSON_SERVICE_ID, "0"));
		String push_id = extras.getString(GCMConstants.PUSH_JSON_ID);

		if (onPushParse(context, message, title, icon, service_id, push_id)) {
			AppGCMConstants constants = AppGCMConstants.getInstance();
			Intent open = new Intent(context, constants.getMainActivity());
			// NEW_TASK lets the activity start from a non-activity context, and CLEAR_TOP clears
			// any activities above an existing instance.
			open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
					.setSmallIcon(constants.getPushIconResId())
					.setContentTitle(title)
					.setContentText(message)
					.setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT));
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
					.notify(GCMConstants.PUSH_ACTION_NOTIFICATION_ID, builder.build());
		}
	}
}
