/*
 * Holds one named bar with its score. The constructor picks a BarAnimator by type and sets up the
 * text paints. place fixes the bar's position once and hands it to animateBar, and draw paints the
 * bar and then its title.
 */
package com.obmedor.videobench.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.obmedor.videobench.R;

/**
 * One titled bar. Types 0–2 pick the top1–top3 drawables and 3 the other one. Any other type
 * leaves bar null, and place or draw then throws.
 */
final class ChartShape
{
  private int left;
  private int baseY;
  private BarAnimator bar;
  private String text;
  private int score;
  private boolean large = false;
  Paint valuePaint = new Paint();
  Paint titlePaint = new Paint();
  final ChartView chart;
  private boolean initialized = false;
  
  public ChartShape(ChartView chartView, String text, int score, BarTotal barTotal, int type)
  {
	this.chart = chartView;
    this.text = text;
    this.score = score;
    switch (type)
    {
      case 0: 
        this.bar = new BarAnimator(chartView, R.drawable.top1_chart);
        break;
        
      case 1: 
        this.bar = new BarAnimator(chartView, R.drawable.top2_chart);
        break;
      case 2: 
        this.bar = new BarAnimator(chartView, R.drawable.top3_chart);
        break;
      case 3:
        this.bar = new BarAnimator(chartView, R.drawable.other_chart);
        break;
    }
    // barTotal is only logged here; its total does not affect this shape.
    Log.d("ChartView-ShapeDevice", "chartWidth=" + barTotal.total);
    // large is forced to false, so the else branch always runs: value text at topMargin in black,
    // and title text at iconSize.
    this.large = false;
    this.valuePaint.setAntiAlias(true);
    this.titlePaint.setAntiAlias(true);
    if (this.large)
    {
      this.valuePaint.setTextSize(this.chart.labelTextSize);
      this.valuePaint.setColor(ChartView.redColor);
      this.titlePaint.setTextSize(this.chart.labelTextSize);
    }
    else
    {
      this.valuePaint.setTextSize(this.chart.topMargin);
      this.valuePaint.setColor(ChartView.blackColor);
      this.titlePaint.setTextSize(this.chart.iconSize);
    }
    this.titlePaint.setColor(ChartView.whiteColor);
  }
  
  public final int getScore()
  {
    return this.score;
  }
  
  public final String getText()
  {
    return this.text;
  }
  
  public final void place(int left, int top)
  {
    // Only the first call takes effect; later calls neither move the bar nor create another
    // animator.
    if (this.initialized) {
      return;
    }
    this.left = left;
    // The title baseline sits 10 pixels above the bar top; e.g. place(200, 300) draws the title at
    // y 290.
    this.baseY = (top - 10);
    this.bar.animateBar(left, top);
    this.initialized = true;
  }
  
  public final void draw(Canvas canvas)
  {
    // The bar is drawn first, so the title lands over it.
    this.bar.draw(canvas);
    // The title is moved left by ChartView.getLabelOffset from the bar's left edge.
    int textLeft = this.left - ChartView.getLabelOffset(chart, text);
    canvas.drawText(text, textLeft, baseY, this.titlePaint);
  }
}
