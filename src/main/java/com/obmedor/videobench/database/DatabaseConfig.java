/*
 * Static package-level settings that DatabaseProvider reads: the database name and version, the
 * application context, and the registry of tables.
 */
package com.obmedor.videobench.database;

import android.content.Context;

import com.obmedor.videobench.model.AccountTable;
import com.obmedor.videobench.model.BaseTable;

import java.util.HashMap;
import java.util.Map;

public final class DatabaseConfig {

    static String databaseName = "obmedor.db";
    static int databaseVersion = 4;
    /**
     * Stays null until DatabaseProvider.getInstance stores the application context.
     */
    static Context appContext = null;

    static Map<Class<? extends BaseTable>, BaseTable> tables = new HashMap<>();


    static {
        tables.put(AccountTable.class, AccountTable.getInstance());

    }
}
