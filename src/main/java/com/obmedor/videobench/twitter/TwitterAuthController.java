/*
 * Holds the OAuth state for one user's Twitter session. The signpost consumer and provider drive
 * the sign-in, while a twitter4j client built from the access token posts statuses. The
 * constructor loads any stored token, so a signed-in user can post at once; otherwise authorize
 * has to run first and finishes through the package-level steps for the dialog, the callback URL
 * and the client setup. One progress dialog serves both network steps, with its message changed
 * per step.
 */
package com.obmedor.videobench.twitter;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.Window;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter sign-in (OAuth 1.0a) and posting. authorize gets a request token (AuthThread), shows the
 * authorization page (AuthDialog), takes the callback URL, gets the access token and the user
 * (VerifyThread) and stores them in TokenStore; the outcome goes to the listener.
 */
public final class TwitterAuthController {
	static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	static final String API_URL = "https://api.twitter.example";
	final Context context;
	AuthListener listener;
	ProgressDialog progressDialog;
	Handler handler = new AuthHandler(this);
	OAuthProvider provider;
	OAuthConsumer consumer;
	AccessToken accessToken;
	Twitter twitter;
	TokenStore tokenStore;

	public TwitterAuthController(Context context) {
		this.context = context;
		this.progressDialog = new ProgressDialog(context);
		// The title feature has to be dropped before the dialog is first shown, and the same
		// dialog is then reused for both steps.
		this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.tokenStore = new TokenStore(context);
		this.consumer = new DefaultOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
		// The request token, access token and authorization page all sit under API_URL.
		this.provider = new DefaultOAuthProvider(API_URL + "/oauth/request_token",
				API_URL + "/oauth/access_token", API_URL + "/oauth/authorize");
		this.accessToken = this.tokenStore.loadToken();
		if (this.accessToken != null) {
			// twitter is built only by setupTwitter, which reads accessToken, so with no stored
			// token it stays null until a token is set and setupTwitter runs.
			setupTwitter();
		}
	}

	public final boolean hasAccessToken() {
		return this.accessToken != null;
	}

	public final void authorize(AuthListener listener) {
		// The listener is kept for the later steps to report to; a second authorize replaces it.
		this.listener = listener;
		this.progressDialog.setMessage("Initializing ...");
		this.progressDialog.show();
		new AuthThread(this).start();
	}

	final void showAuthDialog(String url) {
		new AuthDialog(this.context, url, new AuthCallbacks(this)).show();
	}

	final void processCallbackUrl(String url) {
		// A callback URL without oauth_verifier yields null, which is handed on to VerifyThread as
		// is.
		String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
		this.progressDialog.setMessage("Finalizing ...");
		this.progressDialog.show();
		new VerifyThread(this, verifier).start();
	}

	final void setupTwitter() {
		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(CONSUMER_KEY);
		builder.setOAuthConsumerSecret(CONSUMER_SECRET);
		builder.setOAuthAccessToken(this.accessToken.getToken());
		builder.setOAuthAccessTokenSecret(this.accessToken.getTokenSecret());
		// REST calls go to version 1.1 under API_URL.
		builder.setRestBaseURL(API_URL + "/1.1/");
		this.twitter = new TwitterFactory(builder.build()).getInstance();
	}

	/** Posts a status with the stored token; call off the main thread. */
	public final void updateStatus(String status) throws TwitterException {
		// Needs a client: while twitter is null, for example after logout, this throws
		// NullPointerException.
		this.twitter.updateStatus(status);
	}

	public final void logout() {
		// Both the token in TokenStore and the one in memory are dropped, so hasAccessToken turns
		// false.
		this.tokenStore.clearToken();
		this.accessToken = null;
		this.twitter = null;
	}
}
