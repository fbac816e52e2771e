/*
 * Takes an encoded server reply and keeps the integer code from the JSON it yields; code stays -1
 * when the result is null, empty or has no code. The last eight characters of the reply are joined
 * with the salt given to the constructor to form the key. That key and the rest of the reply go to
 * JNILIB.getString. A reply shorter than eight characters throws from substring.
 */
package com.obmedor.videobench.model;

import android.util.Log;

import com.obmedor.ABenchMark.JNILIB;

import org.json.JSONException;
import org.json.JSONObject;

public final class PointModel implements ResponseParser
{

	/** 返回的状态码 */
	private int code = -1;
	// 与返回结果的后8位拼接，取第4到12位作为解密key
	private String salt = "";

	public PointModel(String secretKey)
	{
		salt = secretKey;
	}

	public final int getCode()
	{
		return code;
	}

	@Override
	public final ResponseParser parse(String encryptedString)
	{
		// 返回的加密结果，后8个字符是key
		String key = encryptedString.substring(encryptedString.length() - 8,
				encryptedString.length());

		// 首先拿后8位key+salt，再取第4到12位
		String encryptKeyStr = key + salt;
		// Example: key "ABCDEFGH" and salt "xyz1" give "ABCDEFGHxyz1", and substring(4, 12) yields
		// "EFGHxyz1"; the salt needs at least four characters.
		key = encryptKeyStr.substring(4, 12);
		String encryptedDataStr = encryptedString.substring(0,
				encryptedString.length() - 8);
		String parseResponseStr = JNILIB.getString(encryptedDataStr, key);

		Log.d("PointModel-parse", "parseResponseStr=" + parseResponseStr);

		if (parseResponseStr == null || parseResponseStr.equals(""))
		{
			return this;
		}

		try
		{
			JSONObject json = new JSONObject(parseResponseStr);
			this.code = json.getInt("code");

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return this;
	}
}
