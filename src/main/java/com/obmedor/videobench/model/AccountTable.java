/*
 * Provides a single, lazily created model for the account table. Its name is fixed as "account",
 * and createSql builds the SQLite create statement from that inherited name.
 */
package com.obmedor.videobench.model;

/**
 * 账号表对应的Model继承了BaseTable
 * 
 */
public class AccountTable extends BaseTable
{
	/** 账号表对应的Model实例 */
	private static AccountTable instance = null;

	/**
	 * Private so the only instance comes from getInstance; the name goes into the inherited
	 * tableName field that createSql reads.
	 */
	private AccountTable(String tableName)
	{
		this.tableName = tableName;
	}

	/**
	 * 获取账号表对应的Model的实例
	 * 
	 * @return 账号表对应的Model的实例
	 */
	public static AccountTable getInstance()
	{
		if (AccountTable.instance == null)
		{
			AccountTable.instance = new AccountTable("account");
		}
		return AccountTable.instance;
	}

	@Override
	public final String createSql()
	{
		// UNIQUE ON CONFLICT REPLACE makes an insert with an existing account value replace the
		// old row instead of failing.
		return "CREATE TABLE IF NOT EXISTS " + tableName + " (_id INTEGER PRIMARY KEY,account TEXT UNIQUE ON CONFLICT REPLACE,nick_name TEXT,pwd TEXT,token TEXT,isdefault INTEGER,headphoto BLOB,gender INTEGER,medal TEXT,level INTEGER,head_url TEXT,isoffline INTEGER,last_login_time TEXT);";
	}

}
