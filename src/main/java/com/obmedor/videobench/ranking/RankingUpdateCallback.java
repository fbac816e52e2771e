/*
 * Takes a downloaded ranking list and replaces the stored rankings, full score and version only
 * when the downloaded version is higher than the one read when the download began.
 */
package com.obmedor.videobench.ranking;

import android.content.Context;

import com.obmedor.videobench.database.dao.RankingDao;
import com.obmedor.videobench.download.DownloadCallback;
import com.obmedor.videobench.model.RankingListModel;
import com.obmedor.videobench.model.ResponseParser;
import com.obmedor.videobench.point.VideoPrefs;

import java.util.List;

final class RankingUpdateCallback implements DownloadCallback {
	private final int currentVersion;
	private final Context context;

	RankingUpdateCallback(int currentVersion, Context context) {
		this.currentVersion = currentVersion;
		this.context = context;
	}

	@Override
	public final void onComplete(ResponseParser response) {
		if (response != null) {
			RankingListModel model = (RankingListModel) response;
			String rankFile = model.getRankFile();
			int fullScore = model.getFullScore();
			List<DeviceItem> items = model.getItems();
			// rankFile is parsed as an int: with a stored version of 3, a rankFile of "4" replaces
			// the data while "3" leaves it as is.
			if (this.currentVersion < Integer.valueOf(rankFile).intValue()) {
				new RankingDao(this.context).deleteAllRankings();
				new RankingDao(this.context).saveRankings(items);
				VideoPrefs.putInt(this.context, "currentRankingVersion",
						Integer.valueOf(rankFile).intValue());
				VideoPrefs.putInt(this.context, "fullScore", fullScore);
			}
			// The fetch time is recorded whenever a response arrives, newer or not, restarting the
			// five-day wait; a null response leaves it unchanged.
			VideoPrefs.putLong(this.context, "lastGetRankingTime",
					System.currentTimeMillis());
		}
	}
}
