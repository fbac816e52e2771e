/*
 * Starts all of a ChartView's running animators together. One AnimatorSet is built on the first
 * run and kept in the chart's animatorSet field for every later run.
 */
package com.obmedor.videobench.view;

import android.animation.AnimatorSet;
import android.util.Log;

final class AnimationStartRunnable implements Runnable {
    final ChartView chart;

    AnimationStartRunnable(ChartView cv) {
        chart = cv;
    }

    @Override
    public final void run() {
    	if (chart.animatorSet == null) {
			// The set is built only once, so animators added after the first run are not in it.
			chart.animatorSet = new AnimatorSet();
			chart.animatorSet.playTogether(chart.runningAnimators);
			// The end listener is added with the set, so later runs do not add more.
			chart.animatorSet.addListener(new AnimationEndListener(this));
		}
		Log.d("", "hzd, shapesArr.size=" + chart.runningAnimators.size());
		// Each run starts the same stored set again.
		chart.animatorSet.start();
    }
}
