/*
 * Click listener that finishes the RankActivity it was built with.
 */
package com.obmedor.videobench.activity;

import android.view.View;

final class RankCloseListener implements View.OnClickListener {

	final RankActivity activity;

	RankCloseListener(RankActivity rankActivity) {
        super();
        this.activity = rankActivity;
    }

    @Override
	public final void onClick(View view) {
		activity.finish();
	}

}
