/*
 * Thin wrapper over android.util.Log; String.valueOf logs a null message as the text null, and
 * DEBUG is public so any code can switch it.
 */
package org.calnovia.score.sdk.util;

import android.util.Log;

/**
 * Log output of the SDK; debug lines only when DEBUG is on.
 */
public class Logger {
	public static boolean DEBUG = false;

	public static void debug(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
