/*
 * Redraws the bar's chart on every frame of a bar's height animation by invalidating it.
 */
package com.obmedor.videobench.view;

import android.animation.ValueAnimator;

final class InvalidateUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
  final BarAnimator owner;
  
  InvalidateUpdateListener(BarAnimator barAnimator)
  {
    this.owner = barAnimator;
  }
  
  @Override
  public final void onAnimationUpdate(ValueAnimator animator)
  {
    owner.chart.invalidate();
  }
}
