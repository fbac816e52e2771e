/*
 * Reads the account flagged as default from the account table and returns its columns as a JSON
 * object. getDefaultAccount is static and goes through DatabaseProvider's queryTable with the
 * filter isdefault=1, so callers need no instance. The lazily created singleton from getInstance
 * holds no state.
 */
package com.obmedor.videobench.database.dao;

import android.content.Context;
import android.database.Cursor;

import com.obmedor.videobench.database.DatabaseProvider;
import com.obmedor.videobench.model.AccountTable;

import org.json.JSONObject;

/**
 * 用户数据库访问类。主要访问obmedor.db。
 *
 */
public final class LoginAccountDao {

    private static LoginAccountDao instance;

    private LoginAccountDao() {

    }

    /**
     * Creates the object on the first call; later calls return that same object.
     */
    public static LoginAccountDao getInstance() {
        if (instance == null) {
            instance = new LoginAccountDao();
        }
        return instance;
    }

    /**
     * Returns null when the query gives no cursor or no row; if several rows have isdefault=1,
     * only the first is read. If a read or put throws, the exception is printed and the object is
     * returned with just the fields put before it.
     */
    public static JSONObject getDefaultAccount(Context context) {
        JSONObject json = new JSONObject();
        Cursor cursor = null;
        try {
            cursor = DatabaseProvider.getInstance(context).queryTable(AccountTable.class, "isdefault=1");
            // moveToFirst both checks for a row and positions the cursor on it, which every getX
            // call below requires.
            if(cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            // Indexes are looked up by name, so the result does not depend on the table's column
            // order.
            int account_id = cursor.getColumnIndex("account");
            int pwd_id = cursor.getColumnIndex("pwd");
            int token_id = cursor.getColumnIndex("token");
            int isdefault_id = cursor.getColumnIndex("isdefault");
            int name_id = cursor.getColumnIndex("nick_name");
            int photo_id = cursor.getColumnIndex("headphoto");
            int url_id = cursor.getColumnIndex("head_url");
            int gender_id = cursor.getColumnIndex("gender");
            int medal_id = cursor.getColumnIndex("medal");
            int level_id = cursor.getColumnIndex("level");
            int isoffline_id = cursor.getColumnIndex("isoffline");
            int lastlogin_id = cursor.getColumnIndex("last_login_time");
            json.put("account", cursor.getString(account_id));
            cursor.getString(pwd_id);
            json.put("pwd", "pwd");
            json.put("token", cursor.getString(token_id));
            json.put("isdefault", cursor.getInt(isdefault_id));
            json.put("nick_name", cursor.getString(name_id));
            // The blob goes into the JSON object as a byte array value, not as encoded text.
            json.put("headphoto", cursor.getBlob(photo_id));
            json.put("head_url", cursor.getString(url_id));
            json.put("gender", cursor.getInt(gender_id));
            json.put("medal", cursor.getString(medal_id));
            json.put("level", cursor.getInt(level_id));
            json.put("isoffline", cursor.getInt(isoffline_id));  //离线模式存储
            json.put("last_login_time", cursor.getString(lastlogin_id));  //最近登录成功时间
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit path, including the early null return, so the cursor is always
            // closed.
            if (cursor != null) {
                cursor.close();
            }
        }
        return json;
    }
}
