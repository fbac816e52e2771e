/*
 * Stand-in for the Sina Weibo SDK: the access token (Oauth2AccessToken). parseAccessToken(String)
 * parses the token reply {"access_token", "expires_in" (seconds), "uid"}; isSessionValid() = the
 * session is valid, getToken() = the token, getExpiresTime() = when it expires (ms since 1970).
 */
package com.sina.weibo.sdk.auth;

import org.json.JSONException;
import org.json.JSONObject;

public final class Oauth2AccessToken {
	private String token = "";
	private String uid = "";
	private long expiresTime;

	public static Oauth2AccessToken parseAccessToken(String json) {
		try {
			JSONObject object = new JSONObject(json);
			Oauth2AccessToken accessToken = new Oauth2AccessToken();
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

	public boolean isSessionValid() {
		return token.length() > 0 && expiresTime > System.currentTimeMillis();
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	@Override
	public String toString() {
		return "uid: " + uid + ", expires: " + expiresTime;
	}
}
