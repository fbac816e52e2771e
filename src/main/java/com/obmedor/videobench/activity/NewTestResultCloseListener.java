/*
 * Click handler that closes the owning NewTestResultActivity by calling finish() on it; the click
 * does nothing else.
 */
package com.obmedor.videobench.activity;

import android.view.View;

final class NewTestResultCloseListener implements View.OnClickListener {
		final NewTestResultActivity activity;
		
		NewTestResultCloseListener(NewTestResultActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public final void onClick(View v) {
			activity.finish();
		}
	}
