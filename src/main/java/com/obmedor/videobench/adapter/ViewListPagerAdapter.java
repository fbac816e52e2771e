/*
 * Pages through a caller-supplied list of views. With looping on, the count becomes
 * Integer.MAX_VALUE and positions wrap around the list by modulo. Exceptions from addView are
 * ignored, and the view at that position is still returned as the page key.
 */
package com.obmedor.videobench.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Filename：ViewListPagerAdapter.java
 */
public final class ViewListPagerAdapter extends PagerAdapter {

    private List<View> views;
    private Context context;
    /**
     * Set to false in the constructor, and no shown code changes it.
     */
    private boolean looping;

    public ViewListPagerAdapter(Context context, List<View> views) {
        this.views = views;
        this.context = context;
        looping = false;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        View view = null;
        if (looping) {
            try {
                ((ViewPager) viewGroup).addView(
                        views.get(position % views.size()), 0);
            } catch (Exception e) {

            }
            // With 5 views, position 7 maps to view 2.
            view = views.get(position % views.size());
        } else {
            try {
                ((ViewPager)viewGroup).addView(views.get(position));
            } catch (Exception e) {
            }
            view = views.get(position);
        }

        return view;
    }

    @Override
    public int getCount() {
        return looping ? Integer.MAX_VALUE : views.size();
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        // The modulo gives the right view in both modes, because without looping the position is
        // always below the size.
        viewGroup.removeView(views.get(position % views.size()));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
