/*
 * Grows one nine-patch bar of a ChartView from the chart's baseline up to a given top edge. The
 * drawable is held in a ChartView.DrawableProperty so that an ObjectAnimator can change its
 * height, and every frame invalidates the chart. draw paints the drawable at whatever bounds it
 * has reached.
 */
package com.obmedor.videobench.view;

import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.view.animation.AccelerateInterpolator;

final class BarAnimator
{
  final ChartView chart;
  private ChartView.DrawableProperty drawableProperty;
  
  public BarAnimator(ChartView chartView, int drawableId)
  {
	this.chart = chartView;
    NinePatchDrawable ninePatchDrawable = (NinePatchDrawable)chartView.getResources().getDrawable(drawableId);
    this.drawableProperty = new ChartView.DrawableProperty(chartView);
    this.drawableProperty.nDrawable = ninePatchDrawable;
  }
  
  public final void animateBar(int left, int top)
  {
    Drawable drawable = this.drawableProperty.nDrawable;
    // Before Honeycomb there is no ObjectAnimator, so the bar gets its final bounds at once.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
    {
      drawable.setBounds(left, top, left + this.chart.barWidth, this.chart.usableHeight);
      return;
    }
    drawable.setBounds(left, this.chart.usableHeight, left + this.chart.barWidth, this.chart.usableHeight);
    // top becomes the target height; e.g. usableHeight 800 and top 300 give a height of 500.
    top = this.chart.usableHeight - top;
    ObjectAnimator animator = ObjectAnimator.ofFloat(this.drawableProperty, "height", new float[] { this.drawableProperty.getHeight(), top }).setDuration(1000L);
    animator.setTarget(this.drawableProperty);
    animator.setInterpolator(new AccelerateInterpolator());
    animator.addUpdateListener(new InvalidateUpdateListener(this));
    // The animator is not started here; it is only added to the chart's runningAnimators list.
    this.chart.runningAnimators.add(animator);
  }
  
  public final void draw(Canvas canvas)
  {
    this.drawableProperty.nDrawable.draw(canvas);
  }
}
