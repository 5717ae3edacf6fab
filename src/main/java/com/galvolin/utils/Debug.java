/*
 * Thin wrappers over android.util.Log at info and warning level. The warnings without a tag
 * argument log under the fixed tag Galvolin.
 */
package com.galvolin.utils;

import android.util.Log;

public final class Debug {

	private static final String TAG = "Galvolin";

	private Debug() {
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void w(Throwable t) {
		Log.w(TAG, t);
	}
}
