/*
 * Stand-in for the Sina Weibo SDK: its log helper (LogUtil), under the obfuscated name the app
 * imports. a = debug, c = error, both to android.util.Log.
 */
package com.sina.weibo.sdk.d;

import android.util.Log;

public final class a_2 {
	private a_2() {
	}

	public static void a(String tag, String message) {
		Log.d(tag, message);
	}

	public static void c(String tag, String message) {
		Log.e(tag, message);
	}
}
