/*
 * Opens RankActivity and checks its ranking charts: the shipped list split into a mobile and a TV
 * tab, the tab switch, closing, and a newer list from the StubServer's ranking route that replaces
 * the shipped one for the next visit. It also checks that device names follow the locale. Charts
 * appear only after background work posts back to the main thread, so openAndWaitForCharts polls
 * up to 200 times at 50 ms, about ten seconds, idling the looper until tvChart is set, and returns
 * even if it never is, leaving the assertions to fail.
 */
package com.obmedor.videobench.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.obmedor.stubs.RankingRoutes;
import com.obmedor.stubs.StubServer;
import com.obmedor.videobench.R;
import com.obmedor.videobench.point.VideoPrefs;
import com.obmedor.videobench.ranking.DeviceItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RankActivityTest
{
    @Before
    public void setUp() throws Exception
    {
        StubServer.start();
        // Version 2 is newer than the shipped list's version 1, so the served list should replace
        // it.
        RankingRoutes.version = 2;
        RankingRoutes.devices.clear();
        // Rows whose last field is 0 are expected in the mobile list and rows with 1 in the TV
        // list, as the final assertions show.
        RankingRoutes.devices.add(new String[] { "Served", "Served Phone", "610", "0" });
        RankingRoutes.devices.add(new String[] { "Served", "Served TV", "580", "1" });
    }

    private static RankActivity openAndWaitForCharts() throws Exception
    {
        RankActivity activity = Robolectric.buildActivity(RankActivity.class).setup().get();
        for (int i = 0; i < 200 && activity.tvChart == null; i++)
        {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static List<String> names(List<DeviceItem> items)
    {
        List<String> names = new ArrayList<String>();
        for (DeviceItem item : items)
        {
            names.add(item.getDisplayName());
        }
        return names;
    }

    @Test
    public void chartsTheShippedListByTabThenTheServedOne() throws Exception
    {
        RankActivity activity = openAndWaitForCharts();
        assertEquals(Arrays.asList("Example Phone A1", "Example Phone B2", "Sample Tab S", "Sample Phone M"),
                names(activity.mobileRankItems));
        assertEquals(Arrays.asList("Example TV T55", "Sample Box"), names(activity.tvRankItems));
        assertSame(activity.mobileChart, activity.mobileChartView.getChildAt(0));
        // The chart's height is expected to match the pager once the pager has been laid out with
        // a non-zero height.
        assertTrue(activity.pager.getHeight() > 0);
        assertEquals(activity.pager.getHeight(), activity.mobileChart.getLayoutParams().height);
        // Drawing onto a 480 × 800 bitmap checks that the chart draws without throwing.
        activity.mobileChart.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        assertSame(activity.tvChart, activity.tvChartView.getChildAt(0));
        assertEquals(View.GONE, activity.mobileView.findViewById(R.id.loading).getVisibility());

        activity.tvTab.performClick();
        assertEquals(1, activity.pager.getCurrentItem());
        // The selected tab gets the on background, and the other goes back to the plain one.
        assertEquals(R.drawable.custom_tab_menu_on, shadowOf(activity.tvTab.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.custom_tab_menu, shadowOf(activity.mobileTab.getBackground()).getCreatedFromResId());
        activity.findViewById(R.id.rank_closeBtn).performClick();
        assertTrue(activity.isFinishing());

        // the served list (version 2) replaced the shipped one (version 1) for the next visit
        for (int i = 0; i < 200 && VideoPrefs.getInt(activity, "currentRankingVersion") != 2; i++)
        {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity = openAndWaitForCharts();
        assertEquals(Arrays.asList("Served Phone"), names(activity.mobileRankItems));
        assertEquals(Arrays.asList("Served TV"), names(activity.tvRankItems));
    }

    @Test
    public void namesDevicesInTheLanguageOfTheLocale() throws Exception
    {
        // checked just now: the shipped list stays
        VideoPrefs.putLong(RuntimeEnvironment.getApplication(), "lastGetRankingTime", System.currentTimeMillis());
        // Each new qualifier needs a freshly opened activity, which reads its names in simplified
        // or traditional Chinese.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        assertEquals("示例 电视 T55", openAndWaitForCharts().tvRankItems.get(0).getDisplayName());
        RuntimeEnvironment.setQualifiers("zh-rTW");
        assertEquals("示例 電視 T55", openAndWaitForCharts().tvRankItems.get(0).getDisplayName());
    }
}
