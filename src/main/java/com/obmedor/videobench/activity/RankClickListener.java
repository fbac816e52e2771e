/*
 * On a click of the ranking button, records the event_look_ranking_v event through the
 * PointTracker instance for the activity's context, then starts RankActivity from
 * VideoMainActivity.
 */
package com.obmedor.videobench.activity;

import android.content.Intent;
import android.view.View;

import com.obmedor.videobench.point.PointTracker;

/** 
 * VideoMainActivity 排名按钮响应
 */
final class RankClickListener implements View.OnClickListener {
    
    final VideoMainActivity activity;

    RankClickListener(VideoMainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        PointTracker.getInstance(activity.context).countEvent("event_look_ranking_v");

        Intent intent = new Intent(activity.context, RankActivity.class);
        activity.startActivity(intent);
    }
}
