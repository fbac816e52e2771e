/*
 * Joins several adapters into one list, putting a header row from getHeaderView before each one.
 * Positions are flat, and each section takes up its adapter's count plus one. getItemViewType,
 * getItem and getView walk the sections in the order of the addSection calls. At each section they
 * subtract its size until the position falls inside one, where 0 is the header and k maps to child
 * position k - 1.
 */
package com.obmedor.videobench.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * SectionedAdapter adapter 适配器抽象类
 */
public abstract class SectionedAdapter extends BaseAdapter {
    private List<Section> sections = new ArrayList<Section>();
    /**
     * Headers use type 0, and item types start above it.
     */
    private static int headerViewType = 0;

    public abstract View getHeaderView(String caption, View convertView);

    public final void clear() {
        sections.clear();
    }

    public final void addSection(String caption, Adapter adapter) {
        sections.add(new Section(this, caption, adapter));
    }

    public int getCount() {
        int total = 0;
        // Sections with 3 and 2 rows give 3 + 1 + 2 + 1 = 7.
        for (Section section : sections)
            total += section.adapter.getCount() + 1; // add one for header
        return (total);
    }

    public int getViewTypeCount() {
        for (Section section : sections)
            section.adapter.getViewTypeCount();

        // a fixed number of view types is reported
        return (50);
    }

    public int getItemViewType(int position) {
        // Each section's item types are shifted past the types of earlier sections. If the first
        // adapter has 2 types, its rows get types 1 and 2, and the second section starts at 3.
        int typeOffset = headerViewType + 1; // start counting from here

        for (Section section : sections) {
            if (position == 0)
                return (headerViewType);

            int size = section.adapter.getCount() + 1;

            if (position < size)
                return (typeOffset + section.adapter
                        .getItemViewType(position - 1));

            // otherwise jump into next section
            position -= size;
            typeOffset += section.adapter.getViewTypeCount();
        }

        // Any position past the last section yields -1.
        return (-1);
    }

    public boolean isEnabled(int position) {
        // Only headers are disabled, since item types are always at least 1.
        return (getItemViewType(position) != headerViewType);
    }

    public Object getItem(int position) {
        for (Section section : sections) {
            // A header position returns the Section itself rather than a child item.
            if (position == 0)
                return (section);

            int size = section.adapter.getCount() + 1;

            if (position < size)
                return (section.adapter.getItem(position - 1));

            // otherwise jump into next section
            position -= size;
        }

        return (null);
    }

    public long getItemId(int position) {
        return (position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        for (Section section : sections) {
            if (position == 0)
                return (getHeaderView(section.title, convertView));

            int size = section.adapter.getCount() + 1;

            if (position < size)
                return (section.adapter.getView(position - 1, convertView,
                        parent));

            // otherwise jump into next section
            position -= size;
        }

        return (null);
    }

}
