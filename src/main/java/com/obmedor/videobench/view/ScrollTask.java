/*
 * Timer task that posts ScrollSelectRunnable to the list view, so the selection runs on the UI
 * thread.
 */
package com.obmedor.videobench.view;

import java.util.TimerTask;

final class ScrollTask extends TimerTask {
	final SmoothScrollListView listView;

	ScrollTask(SmoothScrollListView view) {
		listView = view;
	}

	@Override
	public final void run() {
		listView.post(new ScrollSelectRunnable(this));
	}
}
