/*
 * Watches the sign-in WebView for AuthDialog: it shows progress and sets loading while a page
 * loads, reports failure and closes on any load error, and catches the callback URL.
 */
package com.obmedor.videobench.twitter;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AuthWebViewClient extends WebViewClient {
	final AuthDialog dialog;

	AuthWebViewClient(AuthDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		this.dialog.webView.getTitle();
		this.dialog.loading = false;
		this.dialog.progressDialog.dismiss();
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		this.dialog.progressDialog.show();
		this.dialog.loading = true;
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		this.dialog.listener.onFailure();
		this.dialog.dismiss();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true keeps the WebView from loading the URL: the callback URL goes to the
		// listener and closes the dialog, and any scheme other than http or https is blocked.
		boolean result = true;
		if (url.startsWith("twitterapp://oauth.example")) {
			this.dialog.listener.onSuccess(url);
			this.dialog.dismiss();
		} else {
			if (url.startsWith("http")) {
				result = false;
			}
		}
		return result;
	}
}
