/*
 * Base for table models: each subclass sets tableName and returns its create statement from
 * createSql, while the two MIME prefixes are the same constants for every table.
 */
package com.obmedor.videobench.model;

/**
 * 数据库所有表的Model对对应基类型
 * 
 */
public abstract class BaseTable
{
	public String tableName;
	public final String mimeDir = "vnd.android.cursor.dir/";
	public final String mimeItem = "vnd.android.cursor.item/";

	/**
	 * 获取对应表创建的sql
	 * 
	 * @return 表对应的创建sql
	 */
	public abstract String createSql();
}
