/*
 * Exercises LogService under Robolectric: the application starting it, the pruning of dated log
 * files when it is created, and its writing of collected lines and queued batches into today's
 * file. log builds the service's path from LogService.DATE_FORMAT, and daysAgo steps the calendar
 * day back. Both tests mark external storage mounted before creating the service. They then poll
 * the file, because lines reach it asynchronously.
 */
package com.obmedor.videobench.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogServiceTest {

    private static File log(Date day) {
        return new File(Environment.getExternalStorageDirectory(),
                ".acme/log/VideoBench_log_" + LogService.DATE_FORMAT.format(day) + ".txt");
    }

    private static Date daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -days);
        return calendar.getTime();
    }

    @Test
    public void appStartRecordsLogLinesInTodaysFileAndDropsFilesOlderThanThreeDays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Taking the intent the application actually started also checks that app start launches
        // LogService.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LogService.class.getName(), started.getComponent().getClassName());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Files four and two days old, plus an unrelated file named notes, exist before the
        // service is created, so its start-up pruning has something to sort.
        log(daysAgo(4)).getParentFile().mkdirs();
        log(daysAgo(4)).createNewFile();
        log(daysAgo(2)).createNewFile();
        File other = new File(log(daysAgo(2)).getParentFile(), "notes");
        other.createNewFile();
        LogService service = Robolectric.buildService(LogService.class, started).create().get();
        assertTrue(other.exists());
        // Only the four-day file is removed; the two-day file and notes survive, and today's file
        // exists once create returns.
        assertFalse(log(daysAgo(4)).exists());
        assertTrue(log(daysAgo(2)).exists());
        assertTrue(log(new Date()).exists());

        // The collector reads the app's log through logcat (stubs/logcat here) and the service
        // appends each line to today's file.
        String line = "LogServiceTest line " + System.nanoTime();
        Log.d("Main", line);
        // Each round idles the main looper so queued messages are delivered, then rereads the
        // whole file; the loop fails after 10 seconds.
        for (long end = System.currentTimeMillis() + 10000; !new String(Files.readAllBytes(log(new Date()).toPath())).contains(line);) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        service.onDestroy();
    }

    @Test
    public void writesABatchOfLinesInItsOrder() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LogService service = Robolectric.buildService(LogService.class).create().get();
        List<String> batch = new ArrayList<String>();
        for (int i = 0; i < 200; i++) {
            batch.add("batch line " + i);
        }
        // Message code 2, with the list as its obj, is posted to the service's handler and
        // delivered by idling the main looper.
        service.messageHandler.obtainMessage(2, batch).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> written = new ArrayList<String>();
        // The file is reread every 50 ms and filtered by prefix, because other log lines can be
        // mixed in. The loop ends once all 200 lines are present, and then their order is
        // compared.
        for (long end = System.currentTimeMillis() + 10000; written.size() < batch.size(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            written.clear();
            for (String line : Files.readAllLines(log(new Date()).toPath())) {
                if (line.startsWith("batch line ")) {
                    written.add(line);
                }
            }
        }
        assertEquals(batch, written);
        service.onDestroy();
    }
}
