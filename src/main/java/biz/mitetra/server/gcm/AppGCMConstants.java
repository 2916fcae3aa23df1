/*
 * Holds the push configuration as one process-wide instance: sender ID, service ID, notification
 * icon, activity class and utilities class. init(Context, tag) reads these from the application's
 * manifest meta-data on its first call, and getInstance throws until some init has stored an
 * instance. Readers such as the push intent service constructor call getInstance, so init must run
 * before them. The replace methods change the shared instance for every reader.
 */
package biz.mitetra.server.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class AppGCMConstants {

	private String tag;
	private String service_id;
	private String gcm_id;
	private Class<? extends Activity> mainActivity;
	private Class<? extends GCMUtilities> gcmUtilsExt;
	private int pushIconResId;


	private static AppGCMConstants instance;

	public static AppGCMConstants getInstance() {
		if (instance == null) {
			throw new RuntimeException("GCM, AppConstants hasn't beet initialized");
		}
		return instance;
	}

	@Deprecated
	public static void init(boolean testing, String tag, String service_id, String gcm_id, int pushIconResId, Class<? extends Activity> mainActivity, Class<? extends GCMUtilities> ext) {
		// Replaces any existing instance every time, unlike init(Context, tag), which keeps the
		// first one.
		AppGCMConstants.instance = new AppGCMConstants(testing, tag, service_id, gcm_id, pushIconResId, mainActivity, ext);
	}

	public static void init(Context context, String tag) {
		// Only the first call reads meta-data; later calls return at once, even with a different
		// tag.
		if (instance == null) {
			try {
				ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
				Log.e(tag, context.getApplicationContext().getPackageName());
				if (ai.metaData != null) {
					String _gcm_id = ai.metaData.getString("com.google.android.c2dm.values.gcm_id");
					String _service_id = ai.metaData.getString("com.google.android.c2dm.values.service_id");
					int _pushIconResId= ai.metaData.getInt("com.google.android.c2dm.values.pushIconResId", 0);
					String _activity_class_name= ai.metaData.getString("com.google.android.c2dm.values.activity_class");
					String _utilites_class_name= ai.metaData.getString("com.google.android.c2dm.values.utilites_class");
					// A missing string or an icon ID of 0, the default used when the key is
					// absent, stops setup with an exception naming the values that were read.
					if ((_gcm_id == null) || (_service_id == null) || (_pushIconResId == 0) || (_activity_class_name == null) || (_utilites_class_name == null)) {
						throw new RuntimeException("GCM, AppConstants not initialized. Please check values in AndroidManifest.xml " + _gcm_id + " " + _service_id + " " + _pushIconResId + " " + _activity_class_name + " " + _utilites_class_name);
					}
					Class<?> _activity_class, _utilites_class;
					try {
						_activity_class = Class.forName(_activity_class_name);
						_utilites_class = Class.forName(_utilites_class_name);
					} catch (ClassNotFoundException ex) {
						throw new RuntimeException("GCM, AppConstants not initialized. Please check values in AndroidManifest.xml2");
					}
					// Instances built here always have testing set to false.
					instance = new AppGCMConstants(false, tag, _service_id, _gcm_id, _pushIconResId, (Class<? extends Activity>) _activity_class, (Class<? extends GCMUtilities>) _utilites_class);
					return;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			throw new RuntimeException("GCM, AppConstants not initialized. Please check values in AndroidManifest.xml3");
		}
	}

	public AppGCMConstants(boolean testing, String tag, String service_id, String gcm_id,int pushIconResId, Class<? extends Activity> mainActivity, Class<? extends GCMUtilities> ext) {
		this.testing = testing;
		this.tag = tag;
		this.service_id = service_id;
		this.gcm_id = gcm_id;
		this.pushIconResId = pushIconResId;
		this.mainActivity = mainActivity;
		this.gcmUtilsExt = ext;
	}
	
	public void replaceServiceId(String _service_id) {
		this.service_id = _service_id;
	}
	
	public void replaceGcmId(String _gcm_id) {
		this.gcm_id = _gcm_id;
	}
	
	private boolean testing = false;
	public boolean isTesting() {
		return this.testing;
	}
	
	// A device counts as a test device if a marker file exists on external storage
	public boolean isTestDevice() {
    	String state = Environment.getExternalStorageState();

    	// With no readable external storage, returns false without looking for the file.
    	if (!Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
    		return false;
    	}
    	File test_file = new File(Environment.getExternalStorageDirectory(), "mitetra_test_device.txt");
    	return test_file.exists();
	}

	public String getTag() {
		return tag;
	}
	
	public String getService_id() {
		return this.service_id;
	}
	
	public String getGcm_id() {
		return this.gcm_id;
	}
	
	public Class<? extends Activity> getMainActivity() {
		return mainActivity;
	}
	public Class<? extends GCMUtilities> getGcmUtilsExt() {
		return gcmUtilsExt;
	}
	public int getPushIconResId () {
		return pushIconResId;
	}
}
