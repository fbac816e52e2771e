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
import java.util.Calendar;
import java.util.Date;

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
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LogService.class.getName(), started.getComponent().getClassName());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        log(daysAgo(4)).getParentFile().mkdirs();
        log(daysAgo(4)).createNewFile();
        log(daysAgo(2)).createNewFile();
        LogService service = Robolectric.buildService(LogService.class, started).create().get();
        assertFalse(log(daysAgo(4)).exists());
        assertTrue(log(daysAgo(2)).exists());
        assertTrue(log(new Date()).exists());

        // The collector reads the app's log through logcat (stubs/logcat here) and the service
        // appends each line to today's file.
        String line = "LogServiceTest line " + System.nanoTime();
        Log.d("Main", line);
        for (long end = System.currentTimeMillis() + 10000; !new String(Files.readAllBytes(log(new Date()).toPath())).contains(line);) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        service.onDestroy();
    }
}
