/*
 * Reads version and url strings from a JSON reply. A JSON error is printed and leaves both fields
 * as they were, null at first. statusCode starts at -1 and parse never changes it, and createSql
 * returns null.
 */
package com.obmedor.videobench.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取当前的versionModel，包含URL，当前的versionModel
 * 
 */
public final class VersionModel extends BaseTable implements ResponseParser
{

	private int statusCode = -1;
	private String version;
	private String url;

	@Override
	public final ResponseParser parse(String responseStr)
	{
		JSONObject jsonObject;
		try
		{
			Log.d("VersionModel-parse", "versionModelReturnData=" + responseStr);
			jsonObject = new JSONObject(responseStr);
			version = jsonObject.getString("version");
			url = jsonObject.getString("url");
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return this;
	}

	public final String getVersion()
	{
		return version;
	}

	@Override
	public final String createSql()
	{
		return null;
	}

	/**
	 * 获取更新包的URL
	 * 
	 * @return 更新包的URL
	 */
	public final String getUrl()
	{
		return url;
	}
}
