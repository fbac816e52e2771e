/*
 * Stand-in for the Sina Weibo SDK: the access token (Oauth2AccessToken), under the obfuscated name
 * the app imports. a(String) parses the token reply {"access_token", "expires_in" (seconds),
 * "uid"}; a() = the session is valid, b() = the token, c() = when it expires (ms since 1970).
 */
package com.sina.weibo.sdk.a;

import org.json.JSONException;
import org.json.JSONObject;

public final class a_2 {
	private String token = "";
	private String uid = "";
	private long expiresTime;

	public static a_2 a(String json) {
		try {
			JSONObject object = new JSONObject(json);
			a_2 accessToken = new a_2();
			accessToken.token = object.optString("access_token");
			accessToken.uid = object.optString("uid");
			long expiresIn = object.optLong("expires_in");
			if (expiresIn != 0) {
				accessToken.expiresTime = System.currentTimeMillis() + expiresIn * 1000;
			}
			return accessToken;
		} catch (JSONException e) {
			return null;
		}
	}

	public boolean a() {
		return token.length() > 0 && expiresTime > System.currentTimeMillis();
	}

	public String b() {
		return token;
	}

	public long c() {
		return expiresTime;
	}

	@Override
	public String toString() {
		return "uid: " + uid + ", expires: " + expiresTime;
	}
}
