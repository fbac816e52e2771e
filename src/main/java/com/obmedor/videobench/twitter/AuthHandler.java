/*
 * Handles results from AuthThread and VerifyThread: it first dismisses the progress dialog, then
 * what 1 means failure, arg1 1 opens the sign-in dialog at the URL in obj, and any other success
 * calls onSuccess with an empty string.
 */
package com.obmedor.videobench.twitter;

import android.os.Handler;
import android.os.Message;

final class AuthHandler extends Handler {
	final TwitterAuthController controller;

	AuthHandler(TwitterAuthController controller) {
		this.controller = controller;
	}

	@Override
	public final void handleMessage(Message message) {
		this.controller.progressDialog.dismiss();
		switch (message.what) {
		case 1:
			if (message.arg1 == 1) {
				this.controller.listener.onFailure();
				break;
			}
			this.controller.listener.onFailure();
			break;
		default:
			if (message.arg1 == 1) {
				this.controller.showAuthDialog((String) message.obj);
				break;
			}
			this.controller.listener.onSuccess("");
			break;
		}
	}
}
