/*
 * Opens DisplayActivity with testType 2 under Robolectric and checks its ten pages: the toasts on
 * start and on page changes, six solid colour pages, four ramp pages, advancing by tap, and the
 * delayed close after the last page. Postponed work such as the second toast and the finish runs
 * only when the test moves the main looper's clock with idle or idleFor, so each check sits just
 * after the clock step that should trigger it.
 */
package com.obmedor.videobench.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmedor.videobench.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DisplayActivityTest
{
    /**
     * Casts the background to ColorDrawable, so a view with any other background fails the test
     * with a ClassCastException instead of returning a colour.
     */
    private static int colour(View view)
    {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void screenTestShowsColourPagesThenRampsAndClosesAfterTheLastPage()
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayActivity.class).putExtra("testType", 2);
        DisplayActivity activity = Robolectric.buildActivity(DisplayActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.left_right_note), ShadowToast.getTextOfLatestToast());
        // Only after the clock moves on by a second is the latest toast the second note; before
        // that, the left-right note is still the latest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(activity.getString(R.string.test_huaidian_note), ShadowToast.getTextOfLatestToast());

        // Ten pages are the six solid colours followed by the four ramp pages.
        assertEquals(10, activity.displayPager.getAdapter().getCount());
        int[] solid = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.BLACK, Color.WHITE };
        for (int i = 0; i < solid.length; i++)
        {
            assertEquals(solid[i], colour(activity.displayViews.get(i).findViewById(R.id.display_colorIV)));
        }
        // grey, red, green, blue ramps: the left column rises from 40, the right one falls from 250
        int[][] ramps = { { 1, 1, 1 }, { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } };
        for (int page = 0; page < 4; page++)
        {
            // The ramp pages come right after the six solid pages, so ramp p sits at index 6 + p.
            View view = activity.displayViews.get(6 + page);
            LinearLayout left = view.findViewById(R.id.left_gama_view);
            LinearLayout right = view.findViewById(R.id.right_gama_view);
            assertEquals(8, left.getChildCount());
            int[] m = ramps[page];
            // The mask scales each channel, so for the red ramp (m = {1, 0, 0}) the left column
            // runs from rgb(40, 0, 0) in cell 0 to rgb(250, 0, 0) in cell 7, and the right column
            // starts at rgb(250, 0, 0).
            assertEquals(Color.rgb(40 * m[0], 40 * m[1], 40 * m[2]), colour(left.getChildAt(0)));
            assertEquals(Color.rgb(250 * m[0], 250 * m[1], 250 * m[2]), colour(left.getChildAt(7)));
            assertEquals(Color.rgb(250 * m[0], 250 * m[1], 250 * m[2]), colour(right.getChildAt(0)));
            // The grey ramp on page 0 carries one title and the three colour ramps carry the
            // other.
            assertEquals(page == 0 ? "灰度测试" : "伽玛测试", ((TextView) view.findViewById(R.id.test_detailnoteTV)).getText());
        }

        // a tap goes on one page
        activity.displayPager.performClick();
        // Lets the page change posted by the click run before the current item is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.displayPager.getCurrentItem());

        // Each setCurrentItem raises a toast for the kind of page it lands on: index 6 is the
        // first ramp, 7 a later ramp and 9 the last page.
        activity.displayPager.setCurrentItem(6);
        assertEquals(activity.getString(R.string.test_huidu_note), ShadowToast.getTextOfLatestToast());
        activity.displayPager.setCurrentItem(7);
        assertEquals(activity.getString(R.string.test_gama_note), ShadowToast.getTextOfLatestToast());
        activity.displayPager.setCurrentItem(9);
        assertEquals(activity.getString(R.string.display_over_note), ShadowToast.getTextOfLatestToast());
        // a tap on the last page stays there
        activity.displayPager.performClick();
        // 2900 ms leaves the activity open and another 100 ms closes it, which brackets the close
        // at about three seconds after the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(9, activity.displayPager.getCurrentItem());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.isFinishing());
    }
}
