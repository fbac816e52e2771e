/*
 * Reads the account row flagged isdefault=1 from AccountTable through DatabaseProvider and copies
 * its columns into a JSONObject. getDefaultAccount is static and does not need the singleton that
 * getInstance lazily creates without synchronization. Opening the provider also stores the
 * application context for it, so a Context must be passed on every call.
 */
package com.obmedor.videobench.database.dao;

import android.content.Context;
import android.database.Cursor;

import com.obmedor.videobench.database.DatabaseProvider;
import com.obmedor.videobench.model.AccountTable;

import org.json.JSONObject;

public final class AccountDao {
    private static AccountDao instance = null;

    private AccountDao() {
    }

    public static AccountDao getInstance() {
        if (instance == null) {
            instance = new AccountDao();
        }
        return instance;
    }

    /**
     * Returns null when no row has isdefault=1, and reads only the first matching row. If a column
     * is absent or a read throws, the exception is printed and the partly filled object is
     * returned instead of null.
     */
    public static JSONObject getDefaultAccount(Context ctx) {
        JSONObject jo = new JSONObject();
        Cursor cursor = null;
        try {
            cursor = DatabaseProvider.getInstance(ctx).queryTable(AccountTable.class, "isdefault=1");
            if (cursor != null && cursor.moveToFirst()) {
                int accountIndex = cursor.getColumnIndex("account");
                int pwdIndex = cursor.getColumnIndex("pwd");
                int tokenIndex = cursor.getColumnIndex("token");
                int isdefaultIndex = cursor.getColumnIndex("isdefault");
                int nickNameIndex = cursor.getColumnIndex("nick_name");
                int headPhotoIndex = cursor.getColumnIndex("headphoto");
                int headUrlIndex = cursor.getColumnIndex("head_url");
                int genderIndex = cursor.getColumnIndex("gender");
                int medalIndex = cursor.getColumnIndex("medal");
                int levelIndex = cursor.getColumnIndex("level");
                int isOfflineIndex = cursor.getColumnIndex("isoffline");
                int lastLoginTimeIndex = cursor.getColumnIndex("last_login_time");
                jo.put("account", cursor.getString(accountIndex));
                // The stored password is read and discarded, and the returned object always
                // carries the literal string "pwd" under that key.
                cursor.getString(pwdIndex);
                jo.put("pwd", "pwd");
                jo.put("token", cursor.getString(tokenIndex));
                jo.put("isdefault", cursor.getInt(isdefaultIndex));
                jo.put("nick_name", cursor.getString(nickNameIndex));
                // The head photo goes in as the raw byte array that getBlob returns.
                jo.put("headphoto", cursor.getBlob(headPhotoIndex));
                jo.put("head_url", cursor.getString(headUrlIndex));
                jo.put("gender", cursor.getInt(genderIndex));
                jo.put("medal", cursor.getString(medalIndex));
                jo.put("level", cursor.getInt(levelIndex));
                jo.put("isoffline", cursor.getInt(isOfflineIndex));
                jo.put("last_login_time", cursor.getString(lastLoginTimeIndex));
            } else {
                jo = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including after an exception, so the cursor is closed in each
            // case.
            if (cursor != null) {
                cursor.close();
            }

        }

        return jo;
    }

}
