/*
 * Shows a fixed list of views as pager pages through the View-based instantiateItem and
 * destroyItem overloads. Each view is inserted at child index 0 and returned as its own page key,
 * and isViewFromObject compares keys by identity.
 */
package com.obmedor.videobench.adapter;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.List;

/**
 * Filename：ViewPagerAdapter.java
 */
public final class ViewPagerAdapter extends PagerAdapter {

    public List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(View view, int position) {
        ((ViewPager)view).addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public void destroyItem(View view, int position) {
        ((ViewPager)view).removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
