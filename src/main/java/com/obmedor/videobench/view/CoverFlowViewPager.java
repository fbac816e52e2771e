/*
 * Shrinks each ViewPager page according to how far its centre lies from the centre of the visible
 * area, giving a cover-flow look. Both constructors turn fading edges off.
 */
package com.obmedor.videobench.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CoverFlowViewPager extends ViewPager {
    public CoverFlowViewPager(Context context) {
        super(context);
        this.setFadingEdgeLength(0);
    }

    public CoverFlowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFadingEdgeLength(0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {

        canvas.save();
        int currentPageCenterX = getScrollX() + getWidth() / 2;
        int childCenterX = child.getLeft() + child.getWidth() / 2;
        int childCenterY = child.getTop() + child.getHeight() / 2;
        int difference = currentPageCenterX - childCenterX;
        boolean right = (difference > 0) ? true : false;
        difference = Math.abs(difference);
        float width = getWidth();
        // Scale runs from 1 at the centre down to 0.7 at one full width away or more; with width
        // 1000 and a 500-pixel offset it is 0.85. Pages left of centre pivot on their right edge
        // and pages right of centre on their left, so each shrinks toward the middle.
        float scale = 1.0f - 0.30f * (Math.min(width, difference) * 1.0f / width);
        if (right)
            canvas.scale(scale, scale, child.getLeft() + child.getWidth(), childCenterY);
        else
            canvas.scale(scale, scale, child.getLeft(), childCenterY);
        super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return true;
    }
}
