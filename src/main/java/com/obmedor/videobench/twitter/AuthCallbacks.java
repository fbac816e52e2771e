/*
 * Relays the sign-in outcome to the controller: failure goes to its listener, and a callback URL
 * goes to processCallbackUrl.
 */
package com.obmedor.videobench.twitter;

final class AuthCallbacks implements AuthListener {
	final TwitterAuthController controller;

	AuthCallbacks(TwitterAuthController controller) {
		this.controller = controller;
	}

	@Override
	public final void onFailure() {
		this.controller.listener.onFailure();
	}

	@Override
	public final void onSuccess(String callbackUrl) {
		this.controller.processCallbackUrl(callbackUrl);
	}
}
