/*
 * Inserts, clears and looks up rows of the VideoSource table in videobench.db, converting each row
 * to a VideoInfo. Every method takes a writable database from its own VideoBenchDbHelper and calls
 * waitForUnlock before running SQL. It then closes the database before returning, so the database
 * field only holds a handle for the length of one call. Lookups return empty lists or null rather
 * than throwing when nothing matches.
 */
package com.obmedor.videobench.database.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obmedor.videobench.database.VideoBenchDbHelper;
import com.obmedor.videobench.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoSourceDao {
    private VideoBenchDbHelper helper = null;
    private SQLiteDatabase database;
    private String tag = VideoSourceDao.class.getSimpleName();

    public VideoSourceDao(Context context) {
        helper = new VideoBenchDbHelper(context);
    }

    /**
     * The seven values are bound positionally in the column order named in the statement, so
     * reordering either list shifts values into the wrong columns. An exception from execSQL still
     * reaches the caller after the close.
     */
    public final void insert(VideoInfo videoSource) {
        database = helper.getWritableDatabase();
        if (database.isOpen()) {
            VideoBenchDbHelper.waitForUnlock(database);
            // videoId is the primary key, so inserting an id that already exists makes execSQL
            // throw; the database is closed all the same.
            try {
                database.execSQL("insert into VideoSource(videoId,videoName,videoType,videoEncodeType,audioEncodeType,videoMd5,resolution) values(?,?,?,?,?,?,?)",
                        new Object[]{videoSource.getVideoId(),
                                videoSource.getVideoName(),
                                videoSource.getVideoType(),
                                videoSource.getVideoEncodeType(),
                                videoSource.getAudioEncodeType(), videoSource.getVideoMd5(), videoSource.getResolution()});
                Log.d(tag, "Add VideoSource item!");
            } finally {
                database.close();
            }
        }
    }

    /**
     * Removes every row but keeps the table, so later inserts need no recreation.
     */
    public final void clear() {
        database = helper.getWritableDatabase();
        if (database.isOpen()) {
            VideoBenchDbHelper.waitForUnlock(database);
            database.execSQL("delete from VideoSource");
            Log.d(tag, "Delete all VideoSource item!");
            database.close();
        }
    }

    /**
     * Returns an empty list when the table is empty or the database is not open. Otherwise it
     * returns one VideoInfo per row, built with the same field order as the constructor call in
     * findByMd5.
     */
    public final List<VideoInfo> findAll() {
        database = helper.getWritableDatabase();
        List<VideoInfo> arrayList = new ArrayList<>();
        if (database.isOpen()) {
            VideoBenchDbHelper.waitForUnlock(database);
            Cursor cursor = database.rawQuery("select * from VideoSource", null);
            while (cursor.moveToNext()) {
                int videoId = cursor.getInt(cursor.getColumnIndex("videoId"));
                String videoName = cursor.getString(cursor.getColumnIndex("videoName"));
                String videoType = cursor.getString(cursor.getColumnIndex("videoType"));
                String videoEncodeType = cursor.getString(cursor.getColumnIndex("videoEncodeType"));
                String audioEncodeType = cursor.getString(cursor.getColumnIndex("audioEncodeType"));
                String videoMd5 = cursor.getString(cursor.getColumnIndex("videoMd5"));
                String resolution = cursor.getString(cursor.getColumnIndex("resolution"));

                VideoInfo item = new VideoInfo(videoId, videoName, videoType, videoEncodeType, audioEncodeType, videoMd5, resolution);
                arrayList.add(item);
            }
            cursor.close();
            Log.d(tag, "Find all VideoSource items!");
            database.close();
        }
        return arrayList;
    }

    /**
     * md5 is passed as a bound argument rather than spliced into the SQL. Returns null when no row
     * has that hash or the database is not open.
     */
    public final VideoInfo findByMd5(String md5) {
        database = helper.getWritableDatabase();
        VideoInfo videoSource = null;
        if (database.isOpen()) {
            VideoBenchDbHelper.waitForUnlock(database);
            Cursor cursor = database.rawQuery("select * from VideoSource where videoMd5 = ?", new String[]{md5});
            // Only the first matching row is used. With several rows sharing a hash the others are
            // ignored, and the query has no ORDER BY to fix which one comes first.
            if (cursor.moveToNext()) {
                int videoId = cursor.getInt(cursor.getColumnIndex("videoId"));
                String videoName = cursor.getString(cursor.getColumnIndex("videoName"));
                String videoType = cursor.getString(cursor.getColumnIndex("videoType"));
                String videoEncodeType = cursor.getString(cursor.getColumnIndex("videoEncodeType"));
                String audioEncodeType = cursor.getString(cursor.getColumnIndex("audioEncodeType"));
                String videoMd5 = cursor.getString(cursor.getColumnIndex("videoMd5"));
                String resolution = cursor.getString(cursor.getColumnIndex("resolution"));
                Log.d("findVideoSourceByMd5", "resolution=" + resolution);
                videoSource = new VideoInfo(videoId, videoName, videoType, videoEncodeType, audioEncodeType, videoMd5, resolution);
            }
            // The cursor is closed before the database it reads from.
            cursor.close();
            Log.d(tag, "Find  VideoSource item!");
            database.close();
        }
        return videoSource;
    }
}
