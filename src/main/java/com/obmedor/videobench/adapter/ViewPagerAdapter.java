package com.obmedor.videobench.adapter;

import android.support.v4.view.ViewPager;
import android.support.v4.view.aa;
import android.view.View;

import java.util.List;

/**
 * Filename：ViewPagerAdapter.java
 */
public final class ViewPagerAdapter extends aa {

    public List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int a() {
        return views.size();
    }

    @Override
    public Object a(View view, int position) {
        ((ViewPager)view).addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public void b(View view, int position) {
        ((ViewPager)view).removeView(views.get(position));
    }

    @Override
    public boolean a(View view, Object object) {
        return view == object;
    }

}
