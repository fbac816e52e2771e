/*
 * Drives DeviceInfoActivity through Robolectric and reads its list back as Section/Label to value
 * pairs. The first test fixes the maker and GL strings and waits for the load thread. It then
 * checks the rows, a battery broadcast, a Wi-Fi and an offline connectivity broadcast, and the
 * retry bar. The second checks that the network row refreshes on a five-second timer and that the
 * close button finishes the screen. The ShadowSaxXml shadow is installed for every test here.
 */
package com.obmedor.videobench.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obmedor.videobench.R;
import com.obmedor.videobench.device.GlInfo;
import com.obmedor.videobench.device.ShadowSaxXml;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSaxXml.class)
public class DeviceInfoActivityTest
{
    /** "Section/Label" -> shown value, as the list draws it. */
    private static Map<String, String> shownRows(DeviceInfoActivity activity)
    {
        ListView list = activity.findViewById(R.id.device_infoLV);
        ListAdapter adapter = list.getAdapter();
        Map<String, String> rows = new HashMap<String, String>();
        String section = null;
        // Plain TextView items are section headers; every other item is a row read from its name
        // and detail views under the last header seen.
        for (int i = 0; i < adapter.getCount(); i++)
        {
            // Each view is built fresh without a recycled view, so the map shows what the adapter
            // currently returns.
            View view = adapter.getView(i, null, list);
            if (view instanceof TextView)
            {
                section = ((TextView) view).getText().toString();
            } else
            {
                // A row before the first header would be keyed under null, and of two rows with
                // the same key the later value wins.
                rows.put(section + "/" + ((TextView) view.findViewById(R.id.name)).getText(),
                        ((TextView) view.findViewById(R.id.detail)).getText().toString());
            }
        }
        return rows;
    }

    private static DeviceInfoActivity startLoaded(ActivityController<DeviceInfoActivity> controller) throws Exception
    {
        DeviceInfoActivity activity = controller.get();
        // The device values load on this thread; joining it and then idling the main looper
        // applies what it posted before the list is read.
        Thread task = activity.deviceInfoTask;
        if (task != null)
        {
            task.join();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsTheDeviceValuesAndFollowsBatteryAndNetwork() throws Exception
    {
        ShadowBuild.setManufacturer("sample electronics");
        // Fixed GL strings make the GPU rows predictable.
        GlInfo.setRenderer("Stand-in GL");
        GlInfo.setVersion("OpenGL ES 3.2");
        ActivityController<DeviceInfoActivity> controller = Robolectric.buildActivity(DeviceInfoActivity.class).setup();
        DeviceInfoActivity activity = startLoaded(controller);

        Map<String, String> rows = shownRows(activity);
        // the certification entry of the maker gives the brand, the device its model
        assertEquals("Sample " + Build.MODEL, rows.get("Model/Model"));
        assertEquals(Build.MODEL, rows.get("Summary/Model"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), rows.get("System/SDK version"));
        assertEquals("Stand-in GL", rows.get("GPU/GPU"));
        assertEquals("OpenGL ES 3.2", rows.get("GPU/Driver"));
        assertNotNull(rows.get("Memory/Total"));
        assertNotNull(rows.get("Summary/RAM"));

        Context context = activity.getApplicationContext();
        // A level of 45 on a scale of 50 shows as 90%, and a temperature of 312 tenths of a degree
        // shows as 31.2.
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 45).putExtra("scale", 50).putExtra("temperature", 312));
        shadowOf(Looper.getMainLooper()).idle();
        rows = shownRows(activity);
        assertEquals("90%", rows.get("Battery/Level"));
        assertEquals("31.2", rows.get("Battery/Temperature (°C)"));

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set directly so the row has WIFI to show.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WIFI", shownRows(activity).get("Network/Type"));
        // Dropping the active network and broadcasting again turns the row into No Access and
        // shows the bar.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No Access", shownRows(activity).get("Network/Type"));
        View noNetwork = activity.findViewById(R.id.no_networkTV);
        assertEquals(View.VISIBLE, noNetwork.getVisibility());
        // retry while offline shows the bar again
        noNetwork.performClick();
        assertEquals(View.VISIBLE, noNetwork.getVisibility());
    }

    @Test
    public void refreshesEveryFiveSecondsWhileShownAndCloses() throws Exception
    {
        ActivityController<DeviceInfoActivity> controller = Robolectric.buildActivity(DeviceInfoActivity.class).setup();
        DeviceInfoActivity activity = startLoaded(controller);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No broadcast follows, so the row can change only through the screen's own periodic
        // refresh.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // At 4900 ms the row is still not No Access, and at 5000 ms it is, which places the
        // refresh five seconds after start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(!"No Access".equals(shownRows(activity).get("Network/Type")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("No Access", shownRows(activity).get("Network/Type"));

        activity.findViewById(R.id.device_info_closeBtn).performClick();
        // isFinishing shows that finish was called, without the activity having to be destroyed.
        assertTrue(activity.isFinishing());
    }
}
