/*
 * Supplies the ranking list, reading it from the database and, when that is empty, parsing the
 * bundled XML asset and writing the parsed items back to the database. While parsing it also
 * stores the full score and the ranking file version in VideoPrefs, which refreshRankingList reads
 * later. refreshRankingList starts a download of the remote list only when no fetch time is stored
 * or more than five days have passed, and leaves the version check and database update to
 * RankingUpdateCallback.
 */
package com.obmedor.videobench.ranking;

import android.content.Context;
import android.util.Xml;

import com.obmedor.videobench.database.dao.RankingDao;
import com.obmedor.videobench.download.DownloadLoader;
import com.obmedor.videobench.model.RankingListModel;
import com.obmedor.videobench.point.VideoPrefs;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public final class RankingLoader {
	// Falls back to the bundled asset when the database holds no rankings.
	public static List<DeviceItem> loadRankingList(Context context) {
		List<DeviceItem> list = new RankingDao(context).getAllRankings();
		if ((list == null) || (list.size() == 0)) {
			try {
				InputStream inputStream = context.getAssets().open(
						"video_ranking_list.xml");
				XmlPullParser parser = Xml.newPullParser();
				DeviceItem item = null;
				try {
					parser.setInput(inputStream, "UTF-8");
					int eventType = parser.getEventType();
					while (true) {
						if (eventType == XmlPullParser.END_DOCUMENT) {
							break;
						}
						switch (eventType) {
						default:
							break;
						// The first event; the list built from the asset replaces whatever the
						// database returned.
						case XmlPullParser.START_DOCUMENT:
							list = new ArrayList<DeviceItem>();
							break;
						case XmlPullParser.START_TAG:
							String name = parser.getName();
							// Child tags fill whichever item the most recent deviceitem start tag
							// created.
							if (name.equals("deviceitem")) {
								item = new DeviceItem();
							} else if (name.equals("brand")) {
								item.setBrand(parser.nextText());
							} else if (name.equals("modelcn")) {
								item.setModelCn(parser.nextText());
							} else if (name.equals("modeltw")) {
								item.setModelTw(parser.nextText());
							} else if (name.equals("modelen")) {
								item.setModelEn(parser.nextText());
							} else if (name.equals("score")) {
								item.setScore(parser.nextText());
							} else if (name.equals("type")) {
								item.setType(parser.nextText());
							} else if (name.equals("fullscore")) {
								// The full score goes to preferences, not onto an item; a
								// non-numeric value throws and ends parsing.
								VideoPrefs
										.putInt(context,
												"fullScore",
												Integer.valueOf(
														parser.nextText())
														.intValue());
							} else if (name.equals("videorankfile")) {
								// The version is the tag's first attribute, whatever its name,
								// parsed as an int.
								VideoPrefs
										.putInt(context, "currentRankingVersion",
												Integer.valueOf(
														parser.getAttributeValue(0))
														.intValue());
							}
							break;
						case XmlPullParser.END_TAG:
							if (parser.getName()
									.equals("deviceitem")) {
								// An item joins the list only at its end tag, so an item cut short
								// by a parse error is left out.
								list.add(item);
							}
							break;
						}
						eventType = parser.next();
					}
				} catch (Exception e) {
					// Any parse failure stops the loop; items completed before it stay in the
					// list.
					e.printStackTrace();
				}
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Replaces the stored rankings with the parsed list so the next call reads them from
			// the database rather than the asset.
			new RankingDao(context).deleteAllRankings();
			new RankingDao(context).saveRankings(list);
		}
		return list;
	}

	public static void refreshRankingList(Context context) {
		long lastTime = VideoPrefs.getLong(context, "lastGetRankingTime");
		int version = VideoPrefs.getInt(context, "currentRankingVersion");
		// Five days in milliseconds is 5 * 24 * 60 * 60 * 1000 = 432,000,000; a stored time of 0
		// means no fetch has been recorded, so the download starts at once.
		if ((lastTime == 0L)
				|| (5L * (1000L * (60L * (60L * 24L))) < System.currentTimeMillis()
						- lastTime)) {
			DownloadLoader loader = new DownloadLoader(context,
					"http://rankings.example/chart/xml/video_ranking_list.xml",
					new RankingListModel(), null, 1);
			// The version is read before the download starts and handed to the callback, which
			// replaces rankings only if the downloaded version is higher.
			loader.setCallback(new RankingUpdateCallback(version, context));
			loader.start();
		}
	}
}
