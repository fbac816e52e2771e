/*
 * Pairs a header caption with the adapter that supplies the rows beneath it.
 */
package com.obmedor.videobench.adapter;

import android.widget.Adapter;

/**
 * Filename：Section.java
 */
final class Section {
    public String title;
    public Adapter adapter;

    public Section(SectionedAdapter sectionedAdapter, String title, Adapter adapter) {
        this.title = title;
        this.adapter = adapter;
    }
}
