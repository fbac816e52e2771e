/*
 * Holds the history scores directory under external storage, resolved once when the class loads.
 */
package com.obmedor.videobench.device;

import android.os.Environment;

public final class HistoryPaths {

	public final static String HISTORY_SCORES_PATH = Environment
			.getExternalStorageDirectory().getPath()
			+ "/.obmedor/benchmark/history_scores/";
}
