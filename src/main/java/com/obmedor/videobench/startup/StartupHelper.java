/*
 * Holds one static entry point that hands start-up network work to the PointTracker instance for
 * the given context; it keeps no state of its own.
 */
package com.obmedor.videobench.startup;

import android.content.Context;

import com.obmedor.videobench.point.PointTracker;

/**
 * Network work of the app's start, run by the main screen when a network is up.
 */
public final class StartupHelper {

	/**
	 * Sends the usage counters kept since the last upload: asks for a session key, and the reply
	 * starts the upload.
	 */
	public static void init(Context context) {
		PointTracker.getInstance(context).requestSecretKey();
	}
}
