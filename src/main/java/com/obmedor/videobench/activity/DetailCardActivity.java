/*
 * Shows one benchmark result as a set of swipeable cards. onCreate reads the serialized
 * BenchmarkResult and a start index from the launching intent, gives the result to a
 * ResultPagerAdapter, and opens the pager at that index. Page changes go to a PageScrollListener
 * and touches on the surrounding layout go to a CardTouchListener, and both are built with this
 * activity.
 */
package com.obmedor.videobench.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.obmedor.videobench.R;
import com.obmedor.videobench.adapter.ResultPagerAdapter;
import com.obmedor.videobench.model.BenchmarkResult;

public class DetailCardActivity extends Activity {
    ViewPager cardPager;
    RelativeLayout cardContainer;
    View canvasView;

    private ResultPagerAdapter cardAdapter;
    private BenchmarkResult testResult;
    private Context context;
    /**
     * The pager keeps this many pages alive on each side of the current one instead of rebuilding
     * them on each swipe.
     */
    private static int pageLimit = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_viewpager_detail);
        context = this;

        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("testResult");
        testResult = (BenchmarkResult) bundle.getSerializable("videoTestResult");
        // getInt returns 0 when the key is missing, so the pager then opens on its first card.
        int detailType = bundle.getInt("testDetailType");

        cardPager = (ViewPager) findViewById(R.id.detail_card_vp);
        cardContainer = (RelativeLayout) findViewById(R.id.vp_parent_rl);

        cardAdapter = new ResultPagerAdapter(context, testResult);

        canvasView = cardPager;

        cardPager.setAdapter(cardAdapter);
        cardPager.setOffscreenPageLimit(pageLimit);
        cardPager.getOffscreenPageLimit();
        PageScrollListener listener = new PageScrollListener(this);
        cardPager.setOnPageChangeListener(listener);
        cardContainer.setOnTouchListener(new CardTouchListener(this));

        cardPager.setCurrentItem(detailType);
    }
}
