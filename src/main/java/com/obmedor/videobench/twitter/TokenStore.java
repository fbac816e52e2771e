/*
 * Writes and reads the OAuth token pair and user name through one editor, and rebuilds an
 * AccessToken from the saved pair.
 */
package com.obmedor.videobench.twitter;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.auth.AccessToken;

/**
 * Keeps the access token and user name in app-private shared preferences.
 */
public final class TokenStore {
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	public TokenStore(Context context) {
		this.prefs = context.getSharedPreferences("Twitter_Preferences",
				Context.MODE_PRIVATE);
		this.editor = this.prefs.edit();
	}

	/**
	 * After null is written for each key, loadToken returns null; commit writes to storage before
	 * returning.
	 */
	public final void clearToken() {
		this.editor.putString("auth_key", null);
		this.editor.putString("auth_secret_key", null);
		this.editor.putString("user_name", null);
		this.editor.commit();
	}

	public final void saveToken(AccessToken accessToken, String userName) {
		this.editor.putString("auth_key", accessToken.getToken());
		this.editor.putString("auth_secret_key", accessToken.getTokenSecret());
		this.editor.putString("user_name", userName);
		this.editor.commit();
	}

	/**
	 * Returns a token only when both token and secret are present; the user name is not checked.
	 */
	public final AccessToken loadToken() {
		String token = this.prefs.getString("auth_key", null);
		String tokenSecret = this.prefs.getString("auth_secret_key", null);
		if ((token != null) && (tokenSecret != null)) {
			return new AccessToken(token, tokenSecret);
		}
		return null;
	}
}
