/*
 * Tests PointTracker's event counting and upload. Counts are kept in the point_file shared
 * preferences, and requestSecretKey starts an exchange with the stub share server. A successful
 * upload sends every counter once and sets each back to zero. Without an active network nothing is
 * requested and the counts remain. setUp clears the private static instance field by reflection,
 * so each test gets a tracker built from its own context rather than one left by an earlier test.
 */
package com.obmedor.videobench.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.obmedor.stubs.ShareRoutes;
import com.obmedor.stubs.StubServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PointTrackerTest
{
    /**
     * The exact keys of one upload, in the order they must be sent: device fields first, then
     * every event counter, including those never counted.
     */
    private static final String[] KEYS = {"imei", "mac", "token", "model_id", "brand", "model", "lang", "version",
            "hard_size", "event_videotest_v", "event_screentest_v", "event_testdetail_v", "event_share_v",
            "event_stoptest_v", "event_stoptest_confirm_v", "event_stoptest_cancle_v", "event_video_lose_v",
            "event_video_lose_confirm_v", "event_video_lose_cancle_v", "event_first_needdownload_v",
            "event_newvideoadd_v", "event_first_needdownload_confirm_v", "event_first_needdownload_cancle_v",
            "event_newvideoadd_confirm_v", "event_newvideoadd_cancle_v", "event_download_needgoon_v",
            "event_download_needgoon_confirm_v", "event_download_needgoon_cancle_v", "event_downloading_cancle_v",
            "event_downloading_netexception_v", "event_downloadover_v", "event_share_cancle_v",
            "event_share_weibo_v", "event_share_wechat_v", "event_share_facebook_v", "event_share_twitter_v",
            "event_notewifinet_v", "event_notewifinet_confirm_v", "event_notewifinet_cancle_v",
            "event_look_deviceino_v", "event_look_ranking_v"};

    private Context context;
    private SharedPreferences counters;

    @Before
    public void setUp() throws Exception
    {
        StubServer.start();
        Field instance = PointTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        counters = context.getSharedPreferences("point_file", Context.MODE_PRIVATE);
    }

    @Test
    public void countsAddUpAndTheUploadSendsEachKeyOnceThenResets() throws Exception
    {
        PointTracker main = PointTracker.getInstance(context);
        main.countEvent("event_video_lose_cancle_v");
        // Going through getInstance again must reach the same counter, which is why the count is
        // 2.
        PointTracker.getInstance(context).countEvent("event_video_lose_cancle_v");
        main.countEvent("event_share_v");
        assertEquals(2, counters.getInt("event_video_lose_cancle_v", 0));

        // uploads grows with each upload the stub receives; the size taken here is the index of
        // this test's upload.
        int before = ShareRoutes.uploads.size();
        main.requestSecretKey();
        long end = System.currentTimeMillis() + 20000;
        // The share counter returns to zero only after the upload reply is handled, so it serves
        // as the completion signal. The main looper is idled each round, and the wait fails after
        // 20 seconds.
        while (counters.getInt("event_share_v", 0) != 0)
        {
            if (System.currentTimeMillis() > end)
            {
                fail("no upload reply");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(before + 1, ShareRoutes.uploads.size());
        LinkedHashMap<String, String> upload = ShareRoutes.uploads.get(before);
        // Keys are compared as a list, so their order matters and not just their presence.
        assertEquals(Arrays.asList(KEYS), new ArrayList<>(upload.keySet()));
        assertEquals("2", upload.get("event_video_lose_cancle_v"));
        // A counter that was never incremented is still sent, as 0.
        assertEquals("0", upload.get("event_video_lose_confirm_v"));
        assertEquals("1", upload.get("event_share_v"));
        assertEquals(android.os.Build.MODEL, upload.get("model"));
        // A default of -1 tells a counter written back as 0 apart from one that was removed.
        assertEquals(0, counters.getInt("event_video_lose_cancle_v", -1));
        // The session id stored under key_txt must have 16 characters; the empty default makes a
        // missing value fail.
        assertEquals(context.getSharedPreferences("key_txt", Context.MODE_PRIVATE).getString("SESSION_ID", "").length(), 16);
    }

    @Test
    public void withoutANetworkNothingIsSentAndTheCountsStay() throws Exception
    {
        // Clearing the active network makes the tracker see no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PointTracker tracker = PointTracker.getInstance(context);
        tracker.countEvent("event_share_v");
        int requests = StubServer.requests.size();
        tracker.requestSecretKey();
        // The sleep and looper idle give any background request time to appear before the stub's
        // request count is compared.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(requests, StubServer.requests.size());
        assertEquals(1, counters.getInt("event_share_v", 0));
    }
}
