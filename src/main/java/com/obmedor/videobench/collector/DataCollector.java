/*
 * Provides one eagerly created instance whose collect call hands the context straight to
 * RankingLoader.loadRankingList. It keeps no state of its own, so each collect call simply repeats
 * that load.
 */
package com.obmedor.videobench.collector;

import android.content.Context;

import com.obmedor.videobench.ranking.RankingLoader;

/**
 * Gathers at start-up, off the UI thread, the device data the screens read later.
 */
public final class DataCollector {

	private static final DataCollector instance = new DataCollector();

	public static DataCollector getInstance() {
		return instance;
	}

	/**
	 * Loads the device ranking into the database (from the bundled list when the database holds
	 * none yet), with its full score and version, which the ranking screen reads.
	 */
	public void collect(Context context) {
		RankingLoader.loadRankingList(context);
	}
}
