package com.obmedor.videobench.view;

import android.animation.Animator;

/**
 * Only the end event is handled. On end it checks the chart's callback for null and does nothing
 * more.
 */
final class AnimationEndListener implements Animator.AnimatorListener {
	final AnimationStartRunnable runnable;

	AnimationEndListener(AnimationStartRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public final void onAnimationCancel(Animator animation) {
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		if (runnable.chart.callback != null)
		{
		}
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {
	}

	@Override
	public final void onAnimationStart(Animator animation) {
	}
}
