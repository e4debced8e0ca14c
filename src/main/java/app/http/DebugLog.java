package app.http;

import android.util.Log;

/** The sender's trace points: each call writes to the Android log the place in the sender that made it. */
final class DebugLog {
	private static final String TAG = "RetryingHttpSender";

	static void verbose() {
		Log.v(TAG, caller());
	}

	static void debug() {
		Log.d(TAG, caller());
	}

	static void error() {
		Log.e(TAG, caller());
	}

	private static String caller() {
		StackTraceElement element = new Throwable().getStackTrace()[2];
		return element.getMethodName() + ":" + element.getLineNumber();
	}
}
