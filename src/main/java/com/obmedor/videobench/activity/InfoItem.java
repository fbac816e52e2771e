/*
 * Pairs an array of item strings with the DetailInfoAdapter that shows them, plus a public title
 * and a selected index that starts at 0.
 */
package com.obmedor.videobench.activity;

import com.obmedor.videobench.adapter.DetailInfoAdapter;

/** 每一项数据 */
final class InfoItem {

    public String title;
    public String[] items;
    public DetailInfoAdapter adapter;
    private int selectedIndex;

    final DeviceInfoActivity activity;
    
    public InfoItem(DeviceInfoActivity activity, String[] items, DetailInfoAdapter adapter) {
        this.activity = activity;
        this.items = items;
        this.adapter = adapter;
    }

    /**
     * The getter and setter do no range check, so any int is accepted, including values outside
     * items.
     */
    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final void setSelectedIndex(int index) {
        selectedIndex = index;
    }
}
