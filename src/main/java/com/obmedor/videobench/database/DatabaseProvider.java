package com.obmedor.videobench.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obmedor.videobench.model.BaseTable;

import java.util.Map;

public final class DatabaseProvider extends SQLiteOpenHelper {

    /**
     * Field initializers run after the super constructor, so the database opens, and onCreate or
     * onUpgrade runs, while the instance is being constructed.
     */
    private SQLiteDatabase database = this.getWritableDatabase();

    private DatabaseProvider(Context ctx) {
        super(ctx, DatabaseConfig.databaseName, null, DatabaseConfig.databaseVersion);
    }

    private  static DatabaseProvider instance = null;

    /**
     * The context from the first call opens the database; contexts passed on later calls are
     * ignored.
     */
    public static DatabaseProvider getInstance(Context ctx) {
        if(instance == null) {
            DatabaseConfig.appContext = ctx.getApplicationContext();
            instance = new DatabaseProvider(ctx);
        }
        return instance;
    }

    /**
     * tableClass must be a key of DatabaseConfig.tables. whereClause goes into the query as written,
     * with no bound arguments.
     */
    public final Cursor queryTable(Class<? extends BaseTable> tableClass,String whereClause) {

        BaseTable table = DatabaseConfig.tables.get(tableClass);
        return database.query(table.tableName, null, whereClause, null, null, null, null);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        Log.i("DatabaseProvider", "-------create table ");
        database = db;
        for (Map.Entry<Class<? extends BaseTable>, BaseTable> entry : DatabaseConfig.tables.entrySet()) {
            db.execSQL(entry.getValue().createSql());
        }
    }

    /*
     * Drop all tables, flag the upgrade in the shared preferences and recreate the tables
     */
    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("DatabaseProvider", "DOWNGRADEING");
        for (Map.Entry<Class<? extends BaseTable>, BaseTable> entry : DatabaseConfig.tables.entrySet()) {
            db.execSQL("DROP TABLE IF EXISTS " + entry.getValue().tableName);
        }
        // getInstance sets DatabaseConfig.appContext before the database opens, so it is set by
        // the time a version change reaches this point.
        DatabaseConfig.appContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putBoolean("isUpgradeDatabase", true).commit();
        // Tables are dropped before being recreated, so any downgrade discards all stored rows.
        onCreate(db);
    }

    /*
     * Drop all tables, flag the upgrade in the shared preferences and recreate the tables
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("BaseAdapter", "dev, onUpgrade...");
        for (Map.Entry<Class<? extends BaseTable>, BaseTable> entry : DatabaseConfig.tables.entrySet()) {
            db.execSQL("DROP TABLE IF EXISTS " + entry.getValue().tableName);
        }
        // The same flag as a downgrade, so readers of isUpgradeDatabase cannot tell the two apart.
        DatabaseConfig.appContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putBoolean("isUpgradeDatabase", true).commit();
        onCreate(db);
    }
}
