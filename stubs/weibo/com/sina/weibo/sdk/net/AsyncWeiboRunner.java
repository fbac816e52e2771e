/*
 * Stand-in for the Sina Weibo SDK: the asynchronous request runner (AsyncWeiboRunner).
 * request(url, params, method, listener) sends the parameters form-encoded (POST) or as the query
 * (GET) on a thread of its own and hands the reply text, or a WeiboException with the server's
 * error text, to the listener on the main thread.
 */
package com.sina.weibo.sdk.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import com.sina.weibo.sdk.exception.WeiboException;

public final class AsyncWeiboRunner {
	private AsyncWeiboRunner() {
	}

	public static void request(final String url, final Map<String, String> params, final String method, final RequestListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				String reply;
				WeiboException error = null;
				try {
					reply = request(url, params, method);
				} catch (WeiboException e) {
					reply = null;
					error = e;
				} catch (IOException e) {
					reply = null;
					error = new WeiboException(String.valueOf(e.getMessage()));
				}
				final String text = reply;
				final WeiboException failure = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (failure != null) {
							listener.onWeiboException(failure);
						} else {
							listener.onComplete(text);
						}
					}
				});
			}
		}.start();
	}

	static String encode(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	static String request(String url, Map<String, String> params, String method) throws IOException {
		String query = encode(params);
		boolean post = "POST".equals(method);
		HttpURLConnection connection = (HttpURLConnection) new URL(post ? url : url + "?" + query).openConnection();
		connection.setRequestMethod(method);
		if (post) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(query.getBytes("UTF-8"));
			out.close();
		}
		int status = connection.getResponseCode();
		InputStream in = status < 300 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
		}
		connection.disconnect();
		if (status >= 300) {
			throw new WeiboException(body.toString("UTF-8"));
		}
		return body.toString("UTF-8");
	}
}
