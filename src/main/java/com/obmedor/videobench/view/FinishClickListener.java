package com.obmedor.videobench.view;

import android.animation.AnimatorSet;
import android.util.Log;

final class FinishClickListener implements Runnable {
    final ChartView chart;

    FinishClickListener(ChartView cv) {
        chart = cv;
    }

    @Override
    public final void run() {
    	if (chart.animatorSet == null) {
			// The set is built only once, so animators added after the first run are not in it.
			chart.animatorSet = new AnimatorSet();
			chart.animatorSet.playTogether(chart.runningAnimators);
		}
		Log.d("", "hzd, shapesArr.size=" + chart.runningAnimators.size());
		// Each run adds one more end listener to the same set.
		chart.animatorSet.addListener(new AnimationEndListener(this));
		chart.animatorSet.start();
    }
}
