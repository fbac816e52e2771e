/*
 * Timer task that, on every tick, posts empty message 126 to the display activity's handler.
 */
package com.obmedor.videobench.activity;

import java.util.TimerTask;

final class AutoScrollTask extends TimerTask {
	final DisplayActivity activity;

	AutoScrollTask(DisplayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.handler.sendEmptyMessage(126);
	}
}
