/*
 * Click handler for the share button on the result screen: it counts an analytics event and opens
 * ShareDialogActivity with the score passed along.
 */
package com.obmedor.videobench.activity;

import android.content.Intent;
import android.view.View;

import com.obmedor.videobench.point.PointTracker;

final class NewTestResultShareListener implements View.OnClickListener {
		final NewTestResultActivity activity;

		NewTestResultShareListener(NewTestResultActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public final void onClick(View v) {
			PointTracker.getInstance(activity.context)
					.countEvent("event_share_v");

			Intent intent = new Intent(activity.context,
					ShareDialogActivity.class);
			// The score is stored as an int extra, so the receiver must read it with getIntExtra
			// under "totalScore".
			intent.putExtra("totalScore", (int) activity.score);
			activity.startActivity(intent);
		}
	}
