/*
 * Tests RankingLoader against a stub rankings server. It covers the shipped list filling an empty
 * RankingDao, refreshRankingList asking the server at most every five days, and a stored list
 * replaced only by a newer version. It also checks that an error page leaves everything unchanged.
 * State is shared through the VideoPrefs keys lastGetRankingTime, currentRankingVersion and
 * fullScore. setUp makes the stub answer with status 200 and two devices of four fields each.
 */
package com.obmedor.videobench.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.obmedor.stubs.RankingRoutes;
import com.obmedor.stubs.StubServer;
import com.obmedor.videobench.database.dao.RankingDao;
import com.obmedor.videobench.point.VideoPrefs;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class RankingLoaderTest
{
    /**
     * One day in milliseconds, used to set lastGetRankingTime to past times.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private Context context;

    @Before
    public void setUp() throws Exception
    {
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
        RankingRoutes.status = 200;
        RankingRoutes.devices.clear();
        RankingRoutes.devices.add(new String[] { "Served", "Served Phone", "610", "0" });
        RankingRoutes.devices.add(new String[] { "Served", "Served TV", "580", "1" });
    }

    private static int rankingRequests()
    {
        // Locks the shared list while iterating, since stub server threads append to it; only
        // requests to rankings.example are counted.
        synchronized (StubServer.requests)
        {
            int count = 0;
            for (StubServer.Request request : StubServer.requests)
            {
                count += request.host.equals("rankings.example") ? 1 : 0;
            }
            return count;
        }
    }

    /** Runs a refresh and waits until its answer is applied (the check time is stored). */
    private void refreshAndWait() throws Exception
    {
        // The stored check time changes only when an answer is applied, so it signals completion.
        // The loop runs up to 200 rounds of 50 ms, idling the main looper each time, and the test
        // fails if the time is unchanged.
        long before = VideoPrefs.getLong(context, "lastGetRankingTime");
        RankingLoader.refreshRankingList(context);
        for (int i = 0; i < 200 && VideoPrefs.getLong(context, "lastGetRankingTime") == before; i++)
        {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(VideoPrefs.getLong(context, "lastGetRankingTime") != before);
    }

    @Test
    public void shippedListFillsTheEmptyDatabase()
    {
        List<DeviceItem> items = RankingLoader.loadRankingList(context);
        // With an empty database the six shipped devices are returned and stored, and fullScore is
        // 600 and the version 1.
        assertEquals(6, items.size());
        assertEquals("Example Phone A1", items.get(0).getModelEn());
        assertEquals(600, VideoPrefs.getInt(context, "fullScore"));
        assertEquals(1, VideoPrefs.getInt(context, "currentRankingVersion"));
        List<DeviceItem> stored = new RankingDao(context).getAllRankings();
        assertEquals(6, stored.size());
        assertEquals("540", stored.get(0).getScore());
        assertEquals("1", stored.get(4).getType());
    }

    @Test
    public void servedListReplacesTheStoredOneOnlyWhenItsVersionIsNewer() throws Exception
    {
        RankingLoader.loadRankingList(context);
        // A served version equal to the stored one, 1, leaves the six shipped rows and fullScore
        // 600.
        RankingRoutes.version = 1;
        refreshAndWait();
        assertEquals(6, new RankingDao(context).getAllRankings().size());
        assertEquals(600, VideoPrefs.getInt(context, "fullScore"));

        // Zeroing the check time lets the next refresh pass the five-day limit.
        VideoPrefs.putLong(context, "lastGetRankingTime", 0L);
        RankingRoutes.version = 2;
        refreshAndWait();
        List<DeviceItem> stored = new RankingDao(context).getAllRankings();
        assertEquals(2, stored.size());
        assertEquals("Served TV", stored.get(1).getModelEn());
        assertEquals(2, VideoPrefs.getInt(context, "currentRankingVersion"));
        // The newer list replaces the stored rows, and fullScore takes the served score 610.
        assertEquals(610, VideoPrefs.getInt(context, "fullScore"));
    }

    @Test
    public void asksTheServerAtMostEveryFiveDays() throws Exception
    {
        int requests = rankingRequests();
        // Four days after the last check no request is made, and after six days exactly one is, so
        // the limit lies between the two.
        VideoPrefs.putLong(context, "lastGetRankingTime", System.currentTimeMillis() - 4 * DAY);
        RankingLoader.refreshRankingList(context);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(requests, rankingRequests());

        VideoPrefs.putLong(context, "lastGetRankingTime", System.currentTimeMillis() - 6 * DAY);
        refreshAndWait();
        assertEquals(requests + 1, rankingRequests());
    }

    @Test
    public void anErrorPageIsNotParsedAndTheStoredListStays() throws Exception
    {
        RankingLoader.loadRankingList(context);
        RankingRoutes.status = 404;
        int requests = rankingRequests();
        // Runs AsyncTask work on the calling thread, so a single looper idle completes the
        // refresh. refreshAndWait would not work here, because a failed refresh stores no check
        // time.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        RankingLoader.refreshRankingList(context);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(requests + 1, rankingRequests());
        assertEquals(6, new RankingDao(context).getAllRankings().size());
        assertEquals(1, VideoPrefs.getInt(context, "currentRankingVersion"));
        // The check time stays at its default 0, so a later refresh will ask the server again.
        assertEquals(0L, VideoPrefs.getLong(context, "lastGetRankingTime"));
    }
}
