/*
 * Checks JNILIB.reportDailyStart against the server started by StubServer, whose routes record
 * each start report and key upload in lists the tests poll. Each test clears both lists first,
 * then waits up to ten seconds, in 20 ms steps, for the background requests to arrive.
 */
package com.obmedor.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obmedor.stubs.MainRoutes;
import com.obmedor.stubs.StubServer;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JNILIBTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The lists are static, so without clearing, reports from an earlier test would satisfy
        // the waits.
        StubServer.start();
        MainRoutes.startReports.clear();
        MainRoutes.keyUploads.clear();
    }

    private static void waitForReports(int count) throws InterruptedException {
        // Fails with "timed out" once ten seconds pass without the expected number of reports.
        for (long end = System.currentTimeMillis() + 10000; MainRoutes.startReports.size() < count;) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void firstStartIsReportedAsType0ThenOncePerDay() throws Exception {
        JNILIB.reportDailyStart(app);
        waitForReports(1);
        Map<String, String> first = MainRoutes.startReports.get(0);
        assertEquals("0", first.get("starttype"));
        assertEquals("1000", first.get("oemid"));
        assertEquals("2101", first.get("softid"));
        assertEquals("21", first.get("version"));
        // The first run stores no date, so the next start reports again; later ones that day do not.
        JNILIB.reportDailyStart(app);
        waitForReports(2);
        assertEquals("1", MainRoutes.startReports.get(1).get("starttype"));
        JNILIB.reportDailyStart(app);
        // The third start sends nothing, so a fixed pause is used instead of a wait that would
        // only time out.
        Thread.sleep(500);
        assertEquals(2, MainRoutes.startReports.size());
    }

    @Test
    public void knownUserSendsTheKeyRequestAndPostsTheDataUnderTheHandedOutKey() throws Exception {
        // A user id in system settings plus a device id make the start go on to the key request.
        Settings.System.putString(app.getContentResolver(), "King_Msg_User_Id", "u42");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        JNILIB.reportDailyStart(app);
        for (long end = System.currentTimeMillis() + 10000; MainRoutes.keyUploads.isEmpty();) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        Map<String, String> upload = MainRoutes.keyUploads.get(0);
        assertEquals("100001", upload.get("code"));
        // The upload carries the telephony device id set above.
        assertEquals("356938035643809", upload.get("deviceid"));
        assertEquals("2101", upload.get("softid"));
    }
}
