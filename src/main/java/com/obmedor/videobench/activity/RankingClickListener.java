/*
 * Opens the ranking screen from the main screen. It counts the ranking tracking event first, so
 * the click is recorded before the new activity starts.
 */
package com.obmedor.videobench.activity;

import android.content.Intent;
import android.view.View;

import com.obmedor.videobench.point.PointTracker;

//排名点击监听器
final class RankingClickListener implements View.OnClickListener {
    final VideoMainActivity activity;

    RankingClickListener(VideoMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PointTracker.getInstance(this.activity.context).countEvent("event_look_ranking_v");
        Intent intent = new Intent(this.activity.context, RankActivity.class);
        this.activity.startActivity(intent);
    }
}
