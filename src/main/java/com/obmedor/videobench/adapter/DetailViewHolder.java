/*
 * Caches the four row views that DetailInfoAdapter looks up once per inflated row.
 */
package com.obmedor.videobench.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Filename：DetailViewHolder.java
 */
final class DetailViewHolder {
    TextView title;
    TextView detail;
    ImageView errorIcon;
    RelativeLayout container;
}
