/*
 * Wraps DownloadLogDao, reading its row count as a status and clearing the whole log in two
 * situations.
 */
package com.obmedor.videobench.download;

import android.content.Context;

/**
 * The main screen's view of the test-video download log (table filedownlog).
 */
public final class VideoDownloader {
	private final DownloadLogDao dao;

	public VideoDownloader(Context context) {
		this.dao = new DownloadLogDao(context);
	}

	/**
	 * Number of logged download rows: 0 when no download is unfinished.
	 */
	public final int getStatus() {
		// Rows from several URLs or threads all add up, so any unfinished work gives a positive
		// count.
		return dao.countRecords();
	}

	/**
	 * Forgets a download whose file is gone, so the next one starts from the beginning.
	 */
	public final void resetDownload() {
		// Clears every row, not just those of one URL.
		dao.clearAll();
	}

	/**
	 * Clears the log once a download is complete, so a later download of the same URL fetches it
	 * again instead of finding it finished.
	 */
	public final void finishDownload() {
		dao.clearAll();
	}
}
