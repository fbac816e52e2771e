/*
 * Redraws the canvasView of DetailCardActivity on every scroll callback while the pager moves,
 * logging the position. Selection and scroll-state changes do nothing.
 */
package com.obmedor.videobench.activity;

import android.support.v4.view.ViewPager;
import android.util.Log;

/**
 * 翻页时 canvas重绘
 */
public final class PageScrollListener implements ViewPager.OnPageChangeListener {

    final DetailCardActivity activity;

    public PageScrollListener(DetailCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int index) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        Log.d("MyOnPageChangeListener", "MyOnPageChangeListener--onPageScrolled-position=" + position);
        // canvasView may be null, and then invalidation is skipped instead of throwing;
        // onPageScrolled fires repeatedly during a swipe, so the redraw follows the drag.
        if (activity.canvasView != null) {
            activity.canvasView.invalidate();
        }
    }

    @Override
    public final void onPageScrollStateChanged(int value) {
    }
}
