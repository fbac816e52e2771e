/*
 * Stand-in for the Sina Weibo SDK: web authorisation (WeiboAuth). The SDK's page in a web view is
 * not rebuilt: authorize(listener, 0) asks the authorise endpoint of the stand-in server for a code,
 * as the page would after the user agrees, and hands it to the listener as the "code" value on the
 * main thread.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import com.sina.weibo.sdk.exception.WeiboException;

public final class WeiboAuth {
	/** The authorise endpoint; the stand-in server answers it. */
	public static final String AUTHORIZE_URL = "https://api.weibo.example/oauth2/authorize";
	private final String appKey;
	private final String redirectUrl;
	private final String scope;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}

	/** type 0 asks for an authorisation code. */
	public void authorize(final WeiboAuthListener listener, final int type) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				Bundle values = null;
				String error;
				try {
					String url = AUTHORIZE_URL + "?client_id=" + URLEncoder.encode(appKey, "UTF-8")
							+ "&redirect_uri=" + URLEncoder.encode(redirectUrl, "UTF-8")
							+ "&scope=" + URLEncoder.encode(scope, "UTF-8")
							+ "&response_type=" + (type == 0 ? "code" : "token");
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setInstanceFollowRedirects(false);
					String location = connection.getHeaderField("Location");
					int status = connection.getResponseCode();
					connection.disconnect();
					error = "authorize: HTTP " + status;
					// Any redirect query goes to onComplete, even one that carries an error, and
					// onCancel is never called; the SDK's page sends such errors to
					// onWeiboException and a closed page to onCancel.
					if (location != null && location.startsWith(redirectUrl)) {
						Uri uri = Uri.parse(location);
						values = new Bundle();
						for (String name : uri.getQueryParameterNames()) {
							values.putString(name, uri.getQueryParameter(name));
						}
					}
				} catch (Exception e) {
					error = String.valueOf(e.getMessage());
				}
				final Bundle result = values;
				final String message = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							listener.onComplete(result);
						} else {
							listener.onWeiboException(new WeiboException(message));
						}
					}
				});
			}
		}.start();
	}
}
