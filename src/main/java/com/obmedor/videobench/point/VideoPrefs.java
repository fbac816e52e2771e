/*
 * Static helpers that read and write single values in the private myVideo preferences file,
 * opening it again on each call. Reading a key with a getter of a different type from the one it
 * was stored with throws ClassCastException.
 */
package com.obmedor.videobench.point;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Class for SharedPreference read/write operations
 * 
 */
public final class VideoPrefs {
	public static String getString(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(
				"myVideo", Context.MODE_PRIVATE);
		// A missing key gives an empty string, so callers cannot tell it apart from a stored empty
		// value.
		return sp.getString(key, "");
	}

	public static void putInt(Context context, String key, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"myVideo", Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		// Each setter builds its own editor and commits synchronously, so the value is written to
		// disk before the call returns, and consecutive setters cost one write each.
		editor.commit();
	}

	public static void putLong(Context context, String key, long value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"myVideo", Context.MODE_PRIVATE).edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static void putString(Context context, String key,
			String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"myVideo", Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void putBoolean(Context context, String key,
			boolean value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"myVideo", Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static long getLong(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(
				"myVideo", Context.MODE_PRIVATE);
		// A missing key gives 0.
		return sp.getLong(key, 0L);
	}

	public static float getFloat(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(
				"myVideo", Context.MODE_PRIVATE);
		// A missing key gives 0.0.
		return sp.getFloat(key, 0.0F);
	}

	public static boolean getBoolean(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(
				"myVideo", Context.MODE_PRIVATE);
		// A missing key gives false.
		return sp.getBoolean(key, false);
	}

	public static int getInt(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(
				"myVideo", Context.MODE_PRIVATE);
		// A missing key gives 0, the same as a stored zero.
		return sp.getInt(key, 0);
	}
}
