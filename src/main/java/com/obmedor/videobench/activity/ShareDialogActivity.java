/*
 * Each share button's listener calls one of the share methods here, and outcomes that have a
 * message code go through handleShareResult. WeChat and Facebook get the text through an
 * ACTION_SEND intent. Twitter posts on its own thread, after authorisation when no token is held.
 * Weibo posts through the SDK request once requestAccessToken has a token. The shown score and the
 * share text both come from totalScore, read once in onCreate.
 */
package com.obmedor.videobench.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import com.obmedor.videobench.R;
import com.obmedor.videobench.twitter.TwitterAuthController;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.utils.LogUtil;

import java.util.HashMap;

/**
 * Share screen: shows the score passed as the int extra "totalScore" and shares it to Weibo,
 * WeChat, Facebook or Twitter. Outcomes come back through handler (ShareMessageHandler).
 */
public class ShareDialogActivity extends Activity {
	static final String WEIBO_STATUS_URL = "https://api.weibo.example/2/statuses/update.json";
	final String TAG = ShareDialogActivity.class.getSimpleName();
	Context context;
	Handler handler = new ShareMessageHandler(this);
	TwitterAuthController twitter;
	int totalScore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_dialog);
		context = this;
		// Defaults to 0 when the extra is missing.
		totalScore = getIntent().getIntExtra("totalScore", 0);
		twitter = new TwitterAuthController(this);
		((TextView) findViewById(R.id.share_score)).setText(getString(R.string.share_score, totalScore));
		findViewById(R.id.share_weibo).setOnClickListener(new WeiboShareListener(this));
		findViewById(R.id.share_wechat).setOnClickListener(new WechatShareListener(this));
		findViewById(R.id.share_facebook).setOnClickListener(new FacebookShareListener(this));
		findViewById(R.id.share_twitter).setOnClickListener(new TwitterShareListener(this));
		findViewById(R.id.share_cancel).setOnClickListener(new ShareCancelListener(this));
	}

	/** Turns an outcome into the handler's message code; may be called from any thread. */
	void handleShareResult(ShareTarget target, PostResult result) {
		int what;
		// WECHAT gives 109 or 110, TWITTER 114 or 115, and WEIBO 111, 112 or 113, where REPEATED
		// is 113. Any other target gives 115, so a Weibo SUCCESS is 111 and a Weibo REPEATED is
		// 113.
		switch (target) {
		case WECHAT:
			what = result == PostResult.SUCCESS ? 109 : 110;
			break;
		case WEIBO:
			what = result == PostResult.SUCCESS ? 111 : result == PostResult.REPEATED ? 113 : 112;
			break;
		case TWITTER:
			what = result == PostResult.SUCCESS ? 114 : 115;
			break;
		default:
			what = 115;
			break;
		}
		handler.sendEmptyMessage(what);
	}

	String shareText() {
		return getString(R.string.share_text, totalScore);
	}

	/** Hands the score text to the app of the given package; false when it is not installed. */
	boolean sendTo(String packageName) {
		// setPackage limits the intent to that one app. startActivity throws
		// ActivityNotFoundException when nothing there handles it.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(packageName);
		intent.putExtra(Intent.EXTRA_TEXT, shareText());
		try {
			startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	void shareToWechat() {
		// SUCCESS here means only that WeChat was opened with the text, not that anything was
		// posted.
		handleShareResult(ShareTarget.WECHAT, sendTo("com.tencent.mm") ? PostResult.SUCCESS : PostResult.FAILED);
	}

	void shareToFacebook() {
		// Facebook sends no result message either way; only a missing app is reported, as a toast.
		if (!sendTo("com.facebook.katana")) {
			Toast.makeText(context, getString(R.string.share_app_missing, getString(R.string.share_facebook)),
					Toast.LENGTH_SHORT).show();
		}
	}

	void shareToTwitter() {
		// With a stored token the post goes out directly; otherwise ShareLoginCallback receives
		// the authorisation outcome.
		if (twitter.hasAccessToken()) {
			postToTwitter();
		} else {
			twitter.authorize(new ShareLoginCallback(this));
		}
	}

	void postToTwitter() {
		// Posting runs on a new thread so the network call stays off the UI thread.
		new TwitterPostThread(this, shareText()).start();
	}

	/** Posts the score to Weibo with the token from the authorisation. */
	void requestAccessToken(String token, String expiresTime) {
		// The expiry time is only logged, never stored or checked.
		LogUtil.d(TAG, "token expires at " + expiresTime);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("access_token", token);
		params.put("status", shareText());
		// The request runs asynchronously, and WeiboPostListener receives its outcome.
		AsyncWeiboRunner.request(WEIBO_STATUS_URL, params, "POST", new WeiboPostListener(this));
	}
}
