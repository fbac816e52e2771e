/*
 * Fetches a request token on a worker thread using the app's callback URL and posts the outcome to
 * the controller's handler.
 */
package com.obmedor.videobench.twitter;

final class AuthThread extends Thread {
	final TwitterAuthController controller;

	AuthThread(TwitterAuthController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		String authUrl;
		int result = 0;
		try {
			authUrl = this.controller.provider.retrieveRequestToken(
					this.controller.consumer,
					"twitterapp://oauth.example");
		} catch (Exception e) {
			e.printStackTrace();
			authUrl = "";
			result = 1;
		}
		// what is 0 on success or 1 on failure; arg1 1 marks a request-token result.
		this.controller.handler.sendMessage(
				this.controller.handler.obtainMessage(result, 1, 0,
						authUrl));
	}
}
