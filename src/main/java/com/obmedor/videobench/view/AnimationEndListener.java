package com.obmedor.videobench.view;

import android.animation.Animator;

/**
 * Only the end event is handled. On end it reads the chart's axis callback and skips it when that
 * is null.
 */
final class AnimationEndListener implements Animator.AnimatorListener {
	final FinishClickListener runnable;

	AnimationEndListener(FinishClickListener menuItemSelectedRunnable) {
		runnable = menuItemSelectedRunnable;
	}

	@Override
	public final void onAnimationCancel(Animator animation) {
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		if (runnable.chart.axis != null)
		{
			ChartCallback localChartCallback = runnable.chart.axis;
		}
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {
	}

	@Override
	public final void onAnimationStart(Animator animation) {
	}
}
