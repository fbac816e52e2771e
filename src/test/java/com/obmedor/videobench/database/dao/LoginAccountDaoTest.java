/*
 * Checks that the default account is the row flagged isdefault = 1. With no rows the lookup gives
 * null, and with a non-default row stored first the flagged row is still chosen. LoginAccountDao
 * and AccountDao must both return that same row.
 */
package com.obmedor.videobench.database.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obmedor.videobench.database.DatabaseProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginAccountDaoTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void theDefaultAccountsTokenIsReadFromTheAccountTable() throws Exception {
		SQLiteDatabase db = DatabaseProvider.getInstance(context).getWritableDatabase();
		// Emptying the table first makes the null case hold whatever rows were already there.
		db.execSQL("delete from account");
		assertNull(LoginAccountDao.getDefaultAccount(context));

		// The non-default row goes in first, so a lookup that simply took the first row would
		// return old and fail.
		db.execSQL("insert into account(account, token, isdefault) values(?, ?, ?)", new Object[] {"other", "old", 0});
		db.execSQL("insert into account(account, token, isdefault) values(?, ?, ?)", new Object[] {"me", "token-1", 1});
		assertEquals("token-1", LoginAccountDao.getDefaultAccount(context).getString("token"));
		assertEquals("me", AccountDao.getDefaultAccount(context).getString("account"));
	}
}
