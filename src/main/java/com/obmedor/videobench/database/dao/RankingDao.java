/*
 * Stores, clears and reads device ranking rows in the RankingTable of videobench.db, mapping each
 * row to a DeviceItem. Each method fetches a writable database from its own VideoBenchDbHelper and
 * waits for other threads' locks to clear. It then runs its statement and closes the database, so
 * no connection stays open between calls. The database field is overwritten at the start of every
 * call.
 */
package com.obmedor.videobench.database.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obmedor.videobench.database.VideoBenchDbHelper;
import com.obmedor.videobench.ranking.DeviceItem;

import java.util.ArrayList;
import java.util.List;

public class RankingDao {
    private VideoBenchDbHelper helper = null;
    private SQLiteDatabase database;
    private String tag = RankingDao.class.getSimpleName();

    public RankingDao(Context context) {
        helper = new VideoBenchDbHelper(context);
    }

    /**
     * Inserts one row per item in list order, without a transaction, so a failure part-way leaves
     * the earlier rows stored. An empty list just opens and closes the database. deviceId is never
     * supplied by this insert.
     */
    public final void saveRankings(List<DeviceItem> arrayList) {
        database = helper.getWritableDatabase();
        if (database.isOpen()) {
            VideoBenchDbHelper.waitForUnlock(database);
            for (DeviceItem rankingItem : arrayList) {
                database.execSQL("insert into RankingTable(brand,model,modelcn,modeltw,modelen,type,score) values(?,?,?,?,?,?,?)",
                        new Object[]{rankingItem.getBrandName(), rankingItem.getDisplayName(), rankingItem.getModelCn(), rankingItem.getModelTw(), rankingItem.getModelEn(), rankingItem.getType(), rankingItem.getScore()});
            }
            database.close();
        }
    }

    public final void deleteAllRankings() {
        database = helper.getWritableDatabase();
        if (database.isOpen()) {
            VideoBenchDbHelper.waitForUnlock(database);
            database.execSQL("delete from RankingTable");
            Log.d(tag, "Delete all VideoSource item!");
            database.close();
        }
    }

    /**
     * Returns an empty list when the table has no rows or the database is not open. Otherwise it
     * returns one DeviceItem per row, in the order the query yields them. deviceId is not read
     * back.
     */
    public final List<DeviceItem> getAllRankings() {
        database = helper.getWritableDatabase();
        List<DeviceItem> arrayList = new ArrayList<>();
        if (database.isOpen()) {
            VideoBenchDbHelper.waitForUnlock(database);
            Cursor cursor = database.rawQuery("select * from RankingTable", null);
            // The cursor starts before the first row, so moveToNext visits every row, including
            // the first one.
            while (cursor.moveToNext()) {
                String brand = cursor.getString(cursor.getColumnIndex("brand"));
                String model = cursor.getString(cursor.getColumnIndex("model"));
                String modelcn = cursor.getString(cursor.getColumnIndex("modelcn"));
                String modeltw = cursor.getString(cursor.getColumnIndex("modeltw"));
                String modelen = cursor.getString(cursor.getColumnIndex("modelen"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String score = cursor.getString(cursor.getColumnIndex("score"));

                DeviceItem rankingItem = new DeviceItem(brand,model,modelcn,modeltw,modelen,type,score);
                arrayList.add(rankingItem);
            }
            cursor.close();
            database.close();
        }
        return arrayList;
    }
}
