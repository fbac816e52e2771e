package com.obmedor.videobench.activity;

import android.support.v4.view.bm;
import android.util.Log;

/**
 * 翻页时 canvas重绘
 */
public final class PageScrollListener implements bm {

    final DetailCardActivity activity;

    public PageScrollListener(DetailCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(int index) {
    }

    /**
     * Redraws canvasView on each call, skipping it while it is null; the other two callbacks do
     * nothing.
     */
    @Override
    public final void a(int position, float positionOffset) {

        Log.d("MyOnPageChangeListener", "MyOnPageChangeListener--onPageScrolled-position=" + position);
        if (activity.canvasView != null) {
            activity.canvasView.invalidate();
        }
    }

    @Override
    public final void b(int value) {
    }
}
