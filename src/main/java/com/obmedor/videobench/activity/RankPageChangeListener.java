/*
 * Keeps the two rank tabs' backgrounds in step with the ViewPager: when a page is selected, its
 * tab gets the custom_tab_menu_on drawable and the other tab gets the plain one.
 */
package com.obmedor.videobench.activity;

import com.obmedor.videobench.R;

public final class RankPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final RankActivity activity;
    public RankPageChangeListener(RankActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int index) {
        // Only page 0 (mobile tab) and page 1 (TV tab) are handled, and any other index leaves
        // both backgrounds as they were.
        switch (index) {
        case 0:
            activity.mobileTab.setBackgroundResource(R.drawable.custom_tab_menu_on);
            activity.tvTab.setBackgroundResource(R.drawable.custom_tab_menu);
            break;

        case 1:
            activity.mobileTab.setBackgroundResource(R.drawable.custom_tab_menu);
            activity.tvTab.setBackgroundResource(R.drawable.custom_tab_menu_on);
            break;
        }
    }

    /**
     * No action is needed for onPageScrollStateChanged or onPageScrolled.
     */
    @Override
    public final void onPageScrollStateChanged(int index) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
