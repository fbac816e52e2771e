/*
 * Inflates both ranking pages from one layout and hands them to the pager in tab order. Tabs and
 * pager are linked both ways through listeners that get this activity. Views, charts and the two
 * device lists are package-private fields, so RankLoadDataTask and the listeners can reach them.
 */
package com.obmedor.videobench.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmedor.videobench.R;
import com.obmedor.videobench.adapter.ViewListPagerAdapter;
import com.obmedor.videobench.ranking.DeviceItem;
import com.obmedor.videobench.ranking.RankingLoader;
import com.obmedor.videobench.view.ChartView;

import java.util.ArrayList;
import java.util.List;

/**
 * Ranking screen: two pages, mobile (0) and TV (1), each a bar chart that RankLoadDataTask
 * fills. The ranking list is also checked against the server here, for the next visit.
 */
public class RankActivity extends Activity {
    Context context;
    ViewPager pager;
    View mobileTab;
    View tvTab;
    View mobileView;
    View tvView;
    View mobileContainer;
    View tvContainer;
    ViewGroup mobileChartView;
    ViewGroup tvChartView;
    ChartView mobileChart;
    ChartView tvChart;
    List<DeviceItem> pendingRankItems;
    /**
     * Both lists start empty rather than null.
     */
    List<DeviceItem> mobileRankItems = new ArrayList<DeviceItem>();
    List<DeviceItem> tvRankItems = new ArrayList<DeviceItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rank);
        context = this;
        LayoutInflater inflater = LayoutInflater.from(this);
        // The same layout is inflated twice, so each page has its own chart container. The null
        // parent leaves layout parameters to the pager.
        mobileView = inflater.inflate(R.layout.rank_page, null);
        tvView = inflater.inflate(R.layout.rank_page, null);
        mobileChartView = (ViewGroup) mobileView.findViewById(R.id.rank_chartLayout);
        tvChartView = (ViewGroup) tvView.findViewById(R.id.rank_chartLayout);
        List<View> pages = new ArrayList<View>();
        pages.add(mobileView);
        pages.add(tvView);

        pager = (ViewPager) findViewById(R.id.rankVP);
        pager.setAdapter(new ViewListPagerAdapter(this, pages));
        // A page change caused by swiping reaches RankPageChangeListener; tab clicks go through
        // RankTabClickListener.
        pager.setOnPageChangeListener(new RankPageChangeListener(this));
        mobileTab = findViewById(R.id.rank_mobileTab);
        tvTab = findViewById(R.id.rank_tvTab);
        mobileTab.setOnClickListener(new RankTabClickListener(this, 0));
        tvTab.setOnClickListener(new RankTabClickListener(this, 1));
        findViewById(R.id.rank_closeBtn).setOnClickListener(new RankCloseListener(this));

        // The charts take the pager's height, so loading starts after its first layout. Both
        // are AsyncTasks on the serial executor: the shown list is loaded before the served one
        // can replace it.
        pager.post(new Runnable() {
            @Override
            public void run() {
                new RankLoadDataTask(RankActivity.this).execute();
                RankingLoader.refreshRankingList(context);
            }
        });
    }
}
