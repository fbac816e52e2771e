/*
 * Opens the videobench.db SQLite file and creates its VideoSource and RankingTable tables.
 * RankingDao and VideoSourceDao each build their own helper from this class. They call the static
 * waitForUnlock before every statement, to wait until other threads release the database.
 */
package com.obmedor.videobench.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class VideoBenchDbHelper extends SQLiteOpenHelper {
    private static VideoBenchDbHelper instance = null;

    public VideoBenchDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private static final String DATABASE_NAME = "videobench.db";
    private static final int DATABASE_VERSION = 3;

    /**
     * Blocks until no other thread holds a lock on the database.
     */
    public static boolean waitForUnlock(SQLiteDatabase db) {
        // Polls every 10 ms. An interrupt is printed and the wait goes on, so the method only
        // returns once the lock is gone, and it always returns true.
        while (db.isDbLockedByOtherThreads()) {
            Log.w("dblock", "db is locked by other threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS VideoSource (videoId LONG,videoName VARCHAR,videoType VARCHAR,videoEncodeType VARCHAR,audioEncodeType VARCHAR,videoMd5 VARCHAR,resolution VARCHAR, PRIMARY KEY ( videoId ))");
        database.execSQL("CREATE TABLE IF NOT EXISTS RankingTable (deviceId LONG,brand VARCHAR,model VARCHAR,modelcn VARCHAR,modeltw VARCHAR,modelen VARCHAR,type VARCHAR,score VARCHAR, PRIMARY KEY ( deviceId ))");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both CREATE statements use IF NOT EXISTS, so a version change only adds missing tables
        // and leaves existing ones and their rows untouched.
        onCreate(db);
    }
}
