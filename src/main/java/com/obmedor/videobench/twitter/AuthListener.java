/*
 * Callback for the sign-in outcome: a callback URL on success, or failure.
 */
package com.obmedor.videobench.twitter;

public interface AuthListener {
	  public void onSuccess(String callbackUrl);

	  public void onFailure();
}
