/*
 * Holds the row views that ResultItemAdapter looks up once per inflated result row and keeps in
 * the row's tag.
 */
package com.obmedor.videobench.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Filename：ResultViewHolder.java
 */

final class ResultViewHolder {

    TextView audioEncodeView;
    TextView videoEncodeView;
    TextView playStateView;
    TextView videoTypeView;
    ImageView videoTypeIcon;
    TextView nameView;
    TextView modeScoreView;
    TextView qualityScoreView;

    ResultViewHolder() {
    }
}
