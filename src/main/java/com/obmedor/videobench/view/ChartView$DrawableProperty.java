package com.obmedor.videobench.view;

import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

/**
 * Wraps nDrawable's bounds. nDrawable must be assigned before any height or width call, or that
 * call throws NullPointerException.
 */
public class ChartView$DrawableProperty {
   NinePatchDrawable nDrawable;
   final ChartView chart;
   private float x;
   private float y;

   public ChartView$DrawableProperty(ChartView chart) {
       this.chart = chart;
       x = 0.0f;
       y = 0.0f;
   }

   public float getX() {
       return x;
   }

   public void setX(float x) {
       this.x = x;
   }

   public float getY() {
       return y;
   }

   public void setY(float y) {
       this.y = y;
   }

   public float getHeight() {
       return nDrawable.getBounds().height();
   }

   /**
    * Keeps the bottom edge and moves the top, so the drawable grows upward.
    */
   public void setHeight(float y) {
       Rect bounds = nDrawable.copyBounds();
       Rect rect0 = new Rect(bounds);
       rect0.top = rect0.bottom - (int)y;
       nDrawable.setBounds(rect0);
   }

   public float getWidth() {
       return nDrawable.getBounds().width();
   }

   /**
    * Keeps the left edge and moves the right.
    */
   public void setWidth(float x) {
       Rect rect0 = nDrawable.copyBounds();
       Rect rect = new Rect(rect0);
       rect.right = rect.left + (int)x;
       nDrawable.setBounds(rect);
   }

}
