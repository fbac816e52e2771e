/*
 * Package-level database settings: the file name, schema version 4, a context slot, and a map from
 * each table model class to its single instance.
 */
package com.obmedor.videobench.database;

import android.content.Context;

import com.obmedor.videobench.model.AccountTable;
import com.obmedor.videobench.model.BaseTable;

import java.util.HashMap;
import java.util.Map;

public final class DbConfig {
    static Context context;
    static String dbName = "obmedor.db";  //数据库名称
    static int dbVersion = 4;  //数据库版本号

    /**
     * Filled once by the static block when DbConfig is first loaded; only the account table is
     * registered.
     */
    static Map<Class<? extends BaseTable>, BaseTable> tableDefinitions = new HashMap<>();

    static {
        //下面表可以这么配。
        tableDefinitions.put(AccountTable.class, AccountTable.getInstance());
    }
}
