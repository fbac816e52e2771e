/*
 * Supplies one SQLiteOpenHelper for the download log, created lazily under the class lock. It is
 * bound to the application context, so the static instance holds no activity. The table is created
 * on first open, and a version change runs the same create statement.
 */
package com.obmedor.videobench.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens "download.db", which holds the table filedownlog: one row per download thread of a URL,
 * with the bytes that thread has written and the size of the whole file.
 */
public final class DownloadDbHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "download.db";
	private static final int DATABASE_VERSION = 1;
	private static DownloadDbHelper instance = null;

	private DownloadDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * One helper for the whole process, so every DownloadLogDao shares one connection.
	 */
	public static synchronized DownloadDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadDbHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// SQLite assigns id; every other column is filled by whoever writes the log rows.
		db.execSQL("create table if not exists filedownlog(id integer primary key autoincrement, downpath varchar(100), threadid INTEGER, downlength INTEGER, fileSize INTEGER)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Because the statement uses "if not exists", an upgrade leaves the existing table and its
		// rows as they were, including the columns it already had.
		onCreate(db);
	}
}
