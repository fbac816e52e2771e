package com.obmedor.videobench.log;

import android.util.Log;

/**
 * Custom Log Util class. Use the static method contained in this class to
 * output the log-info into the LogCat view
 * 
 */
public final class BenchLog {
	/**
	 * log debug info to logCat view
	 * 
	 * @param tag
	 *            TAG of log
	 * @param msg
	 *            log info
	 */
	public static void debug(String tag, String msg) {
		// Every message gets the "Bench->>" prefix, so these lines can be filtered in logcat.
		Log.d(tag, "Bench->>" + msg);
	}

	/**
	 * print error info to log view
	 * 
	 * @param tag
	 *            TAG,unique sting to identity the log source
	 * @param msg
	 *            log info text
	 */
	public static void error(String tag, String msg) {
		// Unlike debug and info, error puts a comma after the prefix.
		Log.e(tag, new StringBuffer().append("Bench->>").append(",")
				.append(msg).toString());
	}

	/**
	 * showw the log info to logCat
	 * 
	 * @param tag
	 *            TAG text
	 * @param msg
	 *            info text
	 */
	public static void info(String tag, String msg) {
		Log.i(tag, "Bench->>" + msg);
	}
}
