/*
 * Exchanges the verifier for an access token on a worker thread, builds the Twitter client, checks
 * the credentials and saves the token, then posts the outcome to the controller's handler with
 * arg1 2.
 */
package com.obmedor.videobench.twitter;

import twitter4j.User;
import twitter4j.auth.AccessToken;

final class VerifyThread extends Thread {
	final TwitterAuthController controller;
	private final String verifier;

	VerifyThread(TwitterAuthController controller,
			String verifier) {
		this.controller = controller;
		this.verifier = verifier;
	}

	@Override
	public final void run() {
		int result = 0;
		try {
			this.controller.provider.retrieveAccessToken(
					this.controller.consumer, this.verifier);
			String accessKey = this.controller.consumer.getToken();
			String accessSecret = this.controller.consumer.getTokenSecret();
			this.controller.accessToken = new AccessToken(accessKey, accessSecret);
			this.controller.setupTwitter();
			User user = this.controller.twitter
					.verifyCredentials();
			// Saving comes last, so a failure in any earlier step stores nothing; what is 0 on
			// success or 1 on failure.
			this.controller.tokenStore.saveToken(
					this.controller.accessToken,
					user.getName());
			result = 0;
		} catch (Exception e) {
			e.printStackTrace();
			result = 1;
		}
		this.controller.handler.sendMessage(
				this.controller.handler.obtainMessage(result, 2, 0));
	}
}
