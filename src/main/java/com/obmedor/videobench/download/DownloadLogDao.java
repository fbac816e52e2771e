/*
 * Stores and reads per-thread download progress in the filedownlog table of the shared
 * DownloadDbHelper database, with rows keyed by download path and thread id. saveProgress inserts
 * one row per thread, and updateProgress later rewrites the byte counts of those rows in place.
 * Readers rebuild either a thread-id-to-bytes map or the stored file size from the rows. Every
 * write, including clearAll, holds one ReentrantLock per DAO instance, so transactions made
 * through the same instance do not interleave; reads take no lock.
 */
package com.obmedor.videobench.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.SparseIntArray;

import java.util.concurrent.locks.ReentrantLock;

public final class DownloadLogDao {
	private DownloadDbHelper dbHelper;
	/**
	 * Serializes writers of this instance only; each FileDownloader creates its own DAO, so
	 * separate instances do not share this lock.
	 */
	private final ReentrantLock lock = new ReentrantLock();

	public DownloadLogDao(Context context) {
		this.dbHelper = DownloadDbHelper.getInstance(context);
	}

	/**
	 * The count query yields one row, so the loop keeps its single value; an empty table gives 0.
	 */
	public final int countRecords() {
		Cursor cursor = this.dbHelper.getReadableDatabase().rawQuery(
				"select count(*) from filedownlog", null);
		int count = 0;
		while (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/**
	 * Maps thread id to bytes downloaded for each row with this path; no rows gives an empty map,
	 * and a repeated thread id keeps whichever row is read last.
	 */
	public final SparseIntArray queryThreadProgress(String path) {
		SQLiteDatabase database = this.dbHelper.getReadableDatabase();
		String[] args = new String[1];
		args[0] = path;
		Cursor cursor = database.rawQuery(
				"select threadid, downlength from filedownlog where downpath=?",
				args);
		SparseIntArray array = new SparseIntArray();
		while (cursor.moveToNext()) {
			array.put(cursor.getInt(0), cursor.getInt(1));
		}
		cursor.close();
		return array;
	}

	/**
	 * All entries are written in one transaction; if any execSQL throws, the transaction ends
	 * without being marked successful, so earlier updates from the same call roll back.
	 */
	public final void updateProgress(String path,
			SparseIntArray progress) {
		SQLiteDatabase database = null;
		this.lock.lock();
		try {
			database = this.dbHelper.getWritableDatabase();
			database.beginTransaction();
			int count = progress.size();
			// The loop leaves by return after marking success, and the finally block still ends
			// the transaction and releases the lock.
			for (int j = 0;; j++) {
				if (j >= count) {
					database.setTransactionSuccessful();
					return;
				}
				database
						.execSQL(
								"update filedownlog set downlength=? where downpath=? and threadid=?",
								new Object[] {
										Integer.valueOf(progress
												.valueAt(j)), path,
										Integer.valueOf(progress
												.keyAt(j)) });
			}
		} finally {
			// database stays null if getWritableDatabase throws, and then there is no transaction
			// to end.
			if (database != null)
				database.endTransaction();
			this.lock.unlock();
		}
	}

	/**
	 * Inserts one row per progress entry, each row carrying the same fileSize, inside a single
	 * transaction.
	 */
	public final void saveProgress(String path,
			SparseIntArray progress, int fileSize) {
		SQLiteDatabase database = null;
		long startTime = System.currentTimeMillis();
		this.lock.lock();
		try {
			database = this.dbHelper.getWritableDatabase();
			database.beginTransaction();
			int count = progress.size();
			for (int j = 0;; j++) {
				if (j >= count) {
					database.setTransactionSuccessful();
					break;
				}

				database.execSQL(
						"insert into filedownlog(downpath, threadid, downlength, fileSize) values(?,?,?,?)",
						new Object[] {
								path,
								Integer.valueOf(progress.keyAt(j)),
								Integer.valueOf(progress.valueAt(j)),
								Integer.valueOf(fileSize) });
				Log.d("FileService-save", "savedownload threadid="
						+ progress.keyAt(j) + "    length="
						+ progress.valueAt(j) + "  fileSize="
						+ fileSize);
			}
		} finally {
			if (database != null)
				database.endTransaction();
			this.lock.unlock();
		}

		// The elapsed time includes any wait for the lock.
		Log.d("FileService-save", "saveUseTime="
				+ (System.currentTimeMillis() - startTime) + "ms");
	}

	/**
	 * Returns fileSize from the last matching row read, or 0 when there is none.
	 */
	public final int queryFileSize(String path) {
		SQLiteDatabase database = this.dbHelper.getReadableDatabase();
		String[] args = new String[1];
		args[0] = path;
		Cursor cursor = database.rawQuery(
				"select fileSize from filedownlog where downpath=?",
				args);
		int fileSize = 0;
		while (cursor.moveToNext()) {
			fileSize = cursor.getInt(0);
		}
		cursor.close();
		return fileSize;
	}

	public final void clearAll() {
		Log.d("FileService-deleteDownloadData", "deleteDownloadData方法被执行");
		this.lock.lock();
		try {
			SQLiteDatabase database = this.dbHelper.getWritableDatabase();
			database.execSQL("delete from filedownlog ");
			return;
		} finally {
			this.lock.unlock();
		}
	}

	/**
	 * Sums the byte counts of thread ids 1 to n, where n is the number of stored entries, and an
	 * id that is absent counts 0; for example, stored {1:100, 2:50} gives 150.
	 */
	public final int sumDownloaded(String path) {
		SparseIntArray stored = queryThreadProgress(path);
		SparseIntArray copy = new SparseIntArray();
		int i = 0;
		int count = stored.size();
		while (true) {
			if (i >= count) {
				int k = 0;
				int sum = 0;
				while (true) {
					if (k >= copy.size())
						return sum;
					sum += copy.get(k + 1);
					k++;
				}
			}
			copy.put(stored.keyAt(i),
					stored.valueAt(i));
			i++;
		}
	}
}
