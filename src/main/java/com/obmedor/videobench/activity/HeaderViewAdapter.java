/*
 * Supplies section header views for the SectionedAdapter of DeviceInfoActivity, inflating
 * list_header through the activity's inflater.
 */
package com.obmedor.videobench.activity;

import android.view.View;
import android.widget.TextView;

import com.obmedor.videobench.R;
import com.obmedor.videobench.adapter.SectionedAdapter;

final class HeaderViewAdapter extends SectionedAdapter {
    final DeviceInfoActivity activity;

    HeaderViewAdapter(DeviceInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final View getHeaderView(String caption, View convertView) {
        TextView result = (TextView) convertView;
        // Reuses convertView when one is given, so it must be a TextView; a new header is inflated
        // only when convertView is null.
        if(convertView == null) {
            result = (TextView) activity.inflater.inflate(R.layout.list_header, null);
        }
        result.setText(caption);
        return (result);
    }
}
