package com.obmedor.videobench.activity;

import android.view.View;

/**
 * Each tab gets its own instance. The index fixed at construction is passed to pager.setCurrentItem on every
 * click.
 */
public final class RankTabClickListener implements View.OnClickListener {
    final RankActivity activity;
    private int tabIndex = 0;

    public RankTabClickListener(RankActivity activity, int index) {
        super();
        this.activity = activity;
        this.tabIndex = index;
    }

    @Override
    public final void onClick(View v) {
        activity.pager.setCurrentItem(tabIndex);
    }

}
