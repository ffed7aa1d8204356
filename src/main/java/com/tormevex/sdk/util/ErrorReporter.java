package com.tormevex.sdk.util;

import android.util.Log;

/**
 * Writes the SDK's errors and notes to the Android log.
 */
public class ErrorReporter {
	private static final String TAG = "TormeVexSdk";

	public static void report(Exception e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	public static void log(String msg) {
		Log.d(TAG, msg);
	}
}
