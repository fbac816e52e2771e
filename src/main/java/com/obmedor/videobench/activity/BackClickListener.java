/*
 * Click listener that closes the about screen by finishing its activity on any tap.
 */
package com.obmedor.videobench.activity;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final AboutActivity activity;

	BackClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
