package app.http;

import android.os.Build;

import com.ralbenor.app.BuildConfig;

/** What the sender tells about the device and the app it runs in. */
final class DeviceInfo {

	/** the device's Android API level */
	static String getSdkVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/** the id of the app that sends; attempts are logged only when there is one */
	static String getAppId() {
		return BuildConfig.APPLICATION_ID;
	}
}
