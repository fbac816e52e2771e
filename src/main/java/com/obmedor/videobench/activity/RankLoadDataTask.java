/*
 * Loads the device ranking list off the main thread and draws it as two charts, one for phones and
 * one for TVs. onPreExecute shows a loading view in each page. doInBackground fetches the items,
 * sets each display name from the app language and splits the items into the activity's TV and
 * mobile lists. onPostExecute hides the loading views and builds one ChartView per list, sized
 * from the screen and the pager height.
 */
package com.obmedor.videobench.activity;

import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.obmedor.videobench.R;
import com.obmedor.videobench.tracking.AppUtils;
import com.obmedor.videobench.point.VideoPrefs;
import com.obmedor.videobench.ranking.DeviceItem;
import com.obmedor.videobench.ranking.RankingLoader;
import com.obmedor.videobench.view.ChartView;

final class RankLoadDataTask extends AsyncTask<Object, Object, Object> {
    final RankActivity activity;
    RankLoadDataTask(RankActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    protected final Object doInBackground(Object... params) {
        String language = AppUtils.getLang(activity.context);
        Log.d("RankActivity-LoadDataTask-doInBackground", "localLanguage="+language);
        
        // The TV and mobile lists are only appended to here, because nothing in this task clears
        // them.
        activity.pendingRankItems = RankingLoader.loadRankingList(activity.context);
        for (DeviceItem rankItem : activity.pendingRankItems) {
            // Language codes are compared ignoring case: "cn" and "tw" pick the matching model
            // name, and any other code falls back to the English one.
            if (language.equalsIgnoreCase("cn")) {
                rankItem.setDefaultName(rankItem.getModelCn());
            } else if (language.equalsIgnoreCase("tw")) {
                rankItem.setDefaultName(rankItem.getModelTw());
            } else {
                rankItem.setDefaultName(rankItem.getModelEn());
            }
            // Only a type of exactly "1" goes to the TV list; every other value goes to the mobile
            // list.
            if (rankItem.getType().equals("1")) {
                activity.tvRankItems.add(rankItem);
            } else {
                activity.mobileRankItems.add(rankItem);
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (activity.tvContainer != null)
            activity.tvContainer.setVisibility(View.GONE);

        if (activity.mobileContainer != null)
            activity.mobileContainer.setVisibility(View.GONE);

        int fullScore = VideoPrefs.getInt(activity.context, "fullScore");

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 设置手机
        activity.mobileChartView.removeAllViews();
        Log.d("RankActivity-loadBarView", "mPagerHeight="+activity.pager.getHeight());
        // The shorter and longer screen sides are passed, so the chart gets the same values in
        // portrait and landscape; for example, 1080x1920 and 1920x1080 both give 1080 and 1920.
        activity.mobileChart = new ChartView(activity.context,
                Math.min(dm.heightPixels, dm.widthPixels), Math.max(
                        dm.heightPixels, dm.widthPixels), activity.pager.getHeight(),
                activity.mobileRankItems, fullScore);

        activity.mobileChartView.addView(activity.mobileChart);
        activity.mobileChart.scheduleAnimation();
        // 设置电视
        activity.tvChartView.removeAllViews();
        activity.tvChart = new ChartView(activity.context,
                Math.min(dm.heightPixels, dm.widthPixels), Math.max(
                        dm.heightPixels, dm.widthPixels), activity.pager.getHeight(),
                activity.tvRankItems, fullScore);

        activity.tvChartView.addView(activity.tvChart);
        activity.tvChart.scheduleAnimation();
    }

    @Override
    protected final void onPreExecute() {
        // tvContainer takes the loading view from mobileView and mobileContainer takes it from
        // tvView. Both views are shown here and hidden together in onPostExecute.
        activity.tvContainer = activity.mobileView.findViewById(R.id.loading);
        activity.mobileContainer = activity.tvView.findViewById(R.id.loading);
        activity.tvContainer.setVisibility(View.VISIBLE);
        activity.mobileContainer.setVisibility(View.VISIBLE);
    }
}
