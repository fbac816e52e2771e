/*
 * Stand-in for the Sina Weibo SDK: its log helper (LogUtil). d = debug, e = error, both to
 * android.util.Log.
 */
package com.sina.weibo.sdk.utils;

import android.util.Log;

/**
 * Always logs, unlike the SDK's LogUtil, which logs only once logging is enabled.
 */
public final class LogUtil {
	private LogUtil() {
	}

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
