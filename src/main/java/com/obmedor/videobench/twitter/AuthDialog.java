/*
 * Shows the Twitter sign-in page in a dialog with a title bar, sized from fixed dp values for
 * portrait or landscape. AuthWebViewClient sets the loading flag and shows or dismisses the
 * progress dialog as pages start and finish, and reports the outcome to listener. The back key is
 * ignored while a page loads, and onStop clears that flag.
 */
package com.obmedor.videobench.twitter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmedor.videobench.R;

public final class AuthDialog extends Dialog {
	/**
	 * The web view fills the dialog's layout.
	 */
	static final FrameLayout.LayoutParams fullLayoutParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	/**
	 * Told of success or failure by AuthWebViewClient.
	 */
	AuthListener listener;
	/**
	 * True between a page starting and finishing; while set, back does not close the dialog.
	 */
	boolean loading = false;
	ProgressDialog progressDialog;
	WebView webView;
	private String url;
	private LinearLayout layout;
	private TextView titleView;
	/**
	 * Width and height in dp, scaled by screen density in onCreate.
	 */
	static final float[] landscapeSize = { 460.0F,
			260.0F };
	static final float[] portraitSize = { 380.0F,
			420.0F };

	public AuthDialog(Context context, String url,
			AuthListener listener) {
		super(context);
		this.url = url;
		this.listener = listener;
	}

	@Override
	public final void onBackPressed() {
		if (!this.loading) {
			dismiss();
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.progressDialog = new ProgressDialog(getContext());
		this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.progressDialog.setMessage("Loading...");
		this.layout = new LinearLayout(getContext());
		this.layout.setOrientation(LinearLayout.VERTICAL);
		// The no-title request comes before addContentView at the end of this method, since
		// Android throws if a window feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Drawable drawable = getContext().getResources().getDrawable(
				R.drawable.twitter_img);
		this.titleView = new TextView(getContext());
		this.titleView.setText("Twitter");
		this.titleView.setTextColor(Color.WHITE);
		this.titleView.setTypeface(Typeface.DEFAULT_BOLD);
		this.titleView.setBackgroundColor(-4466711);
		this.titleView.setPadding(15, 10, 10, 10);
		this.titleView.setCompoundDrawablePadding(15);
		this.titleView.setCompoundDrawablesWithIntrinsicBounds(drawable,
				null, null, null);
		this.layout.addView(this.titleView);
		this.webView = new WebView(getContext());
		this.webView.setVerticalScrollBarEnabled(false);
		this.webView.setHorizontalScrollBarEnabled(false);
		// The client is set before loadUrl so the first page's start and finish events reach it.
		this.webView.setWebViewClient(new AuthWebViewClient(this));
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.loadUrl(this.url);
		this.webView.setLayoutParams(fullLayoutParams);
		this.layout.addView(this.webView);
		Display display = getWindow().getWindowManager()
				.getDefaultDisplay();
		float density = getContext().getResources().getDisplayMetrics().density;
		float[] size;
		// Portrait when the display is narrower than tall; a square display counts as landscape.
		if (display.getWidth() < display.getHeight()) {
			size = portraitSize;
		} else {
			size = landscapeSize;
		}
		// dp times density, rounded by adding 0.5 before truncating: portrait at density 2.0 gives
		// 760 x 840 pixels, and at 1.5 gives 570 x 630.
		float width = density * size[0];
		float height = density * size[1];
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				(int) (width + 0.5F), (int) (height + 0.5F));
		addContentView(this.layout, layoutParams);
	}

	@Override
	protected final void onStop() {
		// Clears the flag in case the dialog stops while a page is still loading.
		this.loading = false;
		super.onStop();
	}
}
