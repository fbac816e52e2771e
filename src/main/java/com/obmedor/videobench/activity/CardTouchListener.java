/*
 * Forwards every touch on the view it is attached to straight to the activity's cardPager. It
 * returns whatever the pager answers, so the touch counts as consumed exactly when the pager
 * consumes it.
 */
package com.obmedor.videobench.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the container around the cards (where the neighbouring cards peek out) move the
 * pager too.
 */
final class CardTouchListener implements View.OnTouchListener {
    final DetailCardActivity activity;

    CardTouchListener(DetailCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return activity.cardPager.dispatchTouchEvent(event);
    }
}
