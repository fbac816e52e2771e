/*
 * onCreate builds ten labelled sections, each an InfoItem with its own DetailInfoAdapter inside
 * one HeaderViewAdapter, and then fills them in two phases. A worker thread writes raw values into
 * the holder objects. The UI thread then turns each holder into a String array in label order and
 * hands it to that section's adapter. Memory and network are read by the same methods at first
 * load and on refresh, so their holders always carry the latest read. The receiver, refresh task
 * and listeners call back into the package-private and static methods here.
 */
package com.obmedor.videobench.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Size;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.obmedor.videobench.R;
import com.obmedor.videobench.adapter.DetailInfoAdapter;
import com.obmedor.videobench.device.DeviceInfo;
import com.obmedor.videobench.device.DeviceInfoProvider;
import com.obmedor.videobench.device.DeviceRecord;
import com.obmedor.videobench.device.GlInfo;
import com.obmedor.videobench.download.NetUtils;
import com.obmedor.videobench.tracking.AppUtils;
import com.obmedor.videobench.view.NoNetworkView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Sectioned list of what the device reports about itself. The values are read on a background
 * thread (deviceInfoTask) and shown when WeakActivityHandler delivers MSG_LOADED; battery and
 * network follow their broadcasts while the screen shows, memory and network are read again
 * every 5 s.
 */
public class DeviceInfoActivity extends Activity {
    /**
     * Sent by the loader thread once every holder is filled; handleMessage ignores any other code.
     */
    static final int MSG_LOADED = 1;

    Context context;
    LayoutInflater inflater;
    int initialValue;

    /**
     * Delivers MSG_LOADED and runs refreshTask; refreshHandler refers to this same object.
     */
    Handler handler;
    Handler refreshHandler;
    /**
     * True between onResume and onPause.
     */
    boolean isRefreshing;
    boolean refreshing;
    private DeviceInfoRefreshTask refreshTask;
    private DeviceInfoReceiver receiver;

    /**
     * Set while a load runs and set back to null when MSG_LOADED is handled.
     */
    Thread deviceInfoTask;
    DeviceRecord deviceResponse;
    ProgressDialog loadingView;
    NoNetworkView noNetworkView;

    /**
     * The snapshot from the last updateNetworkInfo call, or null when no network is active.
     */
    NetworkInfo networkInfo;
    ModelInfoHolder modelInfo;
    CpuInfoHolder cpuInfo;
    GpuInfoHolder gpuInfo;
    MemoryInfoHolder memoryInfo;
    SystemInfoHolder systemInfo;
    NetworkInfoHolder networkHolder;
    SensorInfoHolder sensorInfo;
    CameraInfoHolder cameraInfo;
    ChannelInfoHolder channelInfo;
    BatteryInfoHolder batteryInfo;

    /**
     * Holds the ten sections in the order addSection adds them, which is the order they are
     * listed.
     */
    private HeaderViewAdapter headerAdapter;
    private InfoItem modelItem;
    private InfoItem cpuItem;
    private InfoItem gpuItem;
    private InfoItem memoryItem;
    private InfoItem systemItem;
    private InfoItem networkItem;
    private InfoItem sensorItem;
    private InfoItem cameraItem;
    private InfoItem channelItem;
    private InfoItem batteryItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_info);
        context = this;
        inflater = LayoutInflater.from(this);
        handler = new WeakActivityHandler(this);
        refreshHandler = handler;
        refreshTask = new DeviceInfoRefreshTask(this);
        receiver = new DeviceInfoReceiver(this);

        modelInfo = new ModelInfoHolder(this);
        cpuInfo = new CpuInfoHolder(this);
        gpuInfo = new GpuInfoHolder(this);
        memoryInfo = new MemoryInfoHolder(this);
        systemInfo = new SystemInfoHolder(this);
        networkHolder = new NetworkInfoHolder(this);
        sensorInfo = new SensorInfoHolder(this);
        cameraInfo = new CameraInfoHolder(this);
        channelInfo = new ChannelInfoHolder(this);
        batteryInfo = new BatteryInfoHolder(this);

        // The titles are read by position 0 to 9, so the array needs at least ten entries, ordered
        // like the sections below.
        String[] titles = getResources().getStringArray(R.array.device_info_sections);
        headerAdapter = new HeaderViewAdapter(this);
        modelItem = addSection(titles[0], R.array.model_labels);
        cpuItem = addSection(titles[1], R.array.cpu_labels);
        gpuItem = addSection(titles[2], R.array.gpu_labels);
        memoryItem = addSection(titles[3], R.array.memory_labels);
        systemItem = addSection(titles[4], R.array.system_labels);
        networkItem = addSection(titles[5], R.array.network_labels);
        sensorItem = addSection(titles[6], R.array.sensor_labels);
        cameraItem = addSection(titles[7], R.array.camera_labels);
        channelItem = addSection(titles[8], R.array.channel_labels);
        batteryItem = addSection(titles[9], R.array.battery_labels);
        ((ListView) findViewById(R.id.device_infoLV)).setAdapter(headerAdapter);

        findViewById(R.id.device_info_closeBtn).setOnClickListener(new DeviceInfoCloseListener(this));
        noNetworkView = (NoNetworkView) findViewById(R.id.no_networkTV);
        // The retry button on the no-network bar goes through DeviceInfoCallback.
        noNetworkView.setRetryListener(new DeviceInfoCallback(this));
        loadingView = new ProgressDialog(this);
        loadingView.setMessage(getString(R.string.device_info_loading));
        // Loading starts only after every view, adapter and holder exists, because the loader
        // thread writes into the holders and MSG_LOADED reads all of them.
        loadDeviceInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Battery and connectivity changes share one receiver and one registration.
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // registerReceiver returns the current sticky broadcast, so the health is known before any
        // change arrives. A missing "health" extra reads as 0.
        Intent battery = registerReceiver(receiver, filter);
        if (battery != null) {
            String[] health = getResources().getStringArray(R.array.battery_health);
            int code = battery.getIntExtra("health", 0);
            // An out-of-range code falls back to entry 0. For example, with a five-entry array,
            // code 2 picks entry 2 and code 9 picks entry 0.
            batteryInfo.health = health[code >= 0 && code < health.length ? code : 0];
        }
        isRefreshing = true;
        // Only this one run is posted, 5000 ms after resuming.
        handler.postDelayed(refreshTask, 5000L);
    }

    @Override
    protected void onPause() {
        // Undoes onResume step for step. unregisterReceiver throws if the receiver is not
        // registered, so the register and unregister calls must stay paired.
        isRefreshing = false;
        handler.removeCallbacks(refreshTask);
        unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismissed here too, so the dialog does not outlive the activity when it closes before
        // MSG_LOADED arrives.
        loadingView.dismiss();
        super.onDestroy();
    }

    /**
     * Creates a section whose adapter has the labels from the given array resource and no values
     * yet. The returned InfoItem keeps that adapter so showItem can fill it later.
     */
    private InfoItem addSection(String title, int labels) {
        DetailInfoAdapter adapter = new DetailInfoAdapter(this, getResources().getStringArray(labels), (String[]) null);
        InfoItem item = new InfoItem(this, null, adapter);
        item.title = title;
        headerAdapter.addSection(title, adapter);
        return item;
    }

    /**
     * Must run on the UI thread, because it changes an adapter and notifies the list. The values
     * must follow the order of the section's labels.
     */
    private void showItem(InfoItem item, String[] values) {
        item.items = values;
        item.adapter.setItems(values);
        // Notifying the outer adapter redraws every section, not only this one.
        headerAdapter.notifyDataSetChanged();
    }

    /** Reads every section off the UI thread; MSG_LOADED then shows them. */
    void loadDeviceInfo() {
        loadingView.show();
        deviceInfoTask = new Thread() {
            @Override
            public void run() {
                // The reads run in order on this one thread, and MSG_LOADED is sent only after the
                // last of them. The UI thread therefore never shows a partly filled set of
                // holders.
                requestDeviceInfo();
                readCpuInfo();
                readGpuInfo();
                readSystemInfo();
                // Fills memory and network with the same code the refresh uses.
                refreshDynamicInfo();
                readSensorInfo();
                readCameraInfo();
                readChannelInfo();
                handler.sendEmptyMessage(MSG_LOADED);
            }
        };
        deviceInfoTask.start();
    }

    /**
     * Runs on the handler's thread; any code other than MSG_LOADED does nothing.
     */
    static void handleMessage(DeviceInfoActivity activity, int what) {
        if (what == MSG_LOADED) {
            // Set before the CPU holder is converted to its array.
            activity.cpuInfo.loaded = true;
            activity.showItem(activity.modelItem, ModelInfoHolder.toArray(activity.modelInfo));
            activity.showItem(activity.cpuItem, activity.cpuInfo.toArray());
            activity.showItem(activity.gpuItem, GpuInfoHolder.toArray(activity.gpuInfo));
            activity.showItem(activity.memoryItem, MemoryInfoHolder.toArray(activity.memoryInfo));
            activity.showItem(activity.systemItem, SystemInfoHolder.toArray(activity.systemInfo));
            activity.showItem(activity.networkItem, NetworkInfoHolder.toArray(activity.networkHolder));
            activity.showItem(activity.sensorItem, SensorInfoHolder.toArray(activity.sensorInfo));
            activity.showItem(activity.cameraItem, CameraInfoHolder.toArray(activity.cameraInfo));
            activity.showItem(activity.channelItem, ChannelInfoHolder.toArray(activity.channelInfo));
            // The battery row comes from the values the receiver stored and the health set in
            // onResume, not from the loader thread.
            showBatteryInfo(activity);
            activity.deviceInfoTask = null;
            activity.loadingView.dismiss();
        }
    }

    /** Shows the battery values the receiver has stored. */
    static void showBatteryInfo(DeviceInfoActivity activity) {
        BatteryInfoHolder battery = activity.batteryInfo;
        // Passed in the order the battery labels expect: level, temperature, health.
        activity.showItem(activity.batteryItem, new String[] { battery.level, battery.temperature, battery.health });
    }

    /** Shows the network type, and the no-network bar while there is none. */
    static void showNetworkType(DeviceInfoActivity activity, String type) {
        // The type shown is the one passed in, but the bar decision reads the networkInfo field as
        // last stored. A caller whose network changed must call updateNetworkInfo first.
        activity.networkHolder.type = type;
        activity.showItem(activity.networkItem, NetworkInfoHolder.toArray(activity.networkHolder));
        if (activity.networkInfo == null || !activity.networkInfo.isAvailable()) {
            activity.noNetworkView.showNoNetwork();
        } else {
            activity.noNetworkView.setVisibility(android.view.View.GONE);
        }
    }

    /** The model section: the certification entry of this maker, with this device's model. */
    void requestDeviceInfo() {
        deviceResponse = DeviceInfoProvider.getDeviceInfo(context);
        // Brand and model are joined by a space and trimmed, so an empty brand leaves only the
        // model; for example, "" and "A1" give "A1".
        modelInfo.model = (deviceResponse.getBrand() + " " + deviceResponse.getModel()).trim();
    }

    /** Re-reads and shows the values that change while the screen shows. */
    void refreshDeviceInfo() {
        // Reads on the calling thread, then shows only memory and network; the other sections keep
        // their loaded values.
        refreshDynamicInfo();
        showItem(memoryItem, MemoryInfoHolder.toArray(memoryInfo));
        showItem(networkItem, NetworkInfoHolder.toArray(networkHolder));
    }

    /**
     * Shared by the first load and the refresh. It fills the memory and network holders without
     * touching any view.
     */
    void refreshDynamicInfo() {
        readMemoryInfo();
        refreshNetworkInfo();
    }

    void updateNetworkInfo() {
        // Stores null when no network is active; refreshNetworkInfo and showNetworkType both test
        // for that.
        networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    void refreshNetworkInfo() {
        updateNetworkInfo();
        NetworkInfoHolder holder = networkHolder;
        // An available Wi-Fi network gives its type name, for example; no active network, or one
        // that is unavailable, gives "No Access".
        holder.type = networkInfo == null || !networkInfo.isAvailable() ? "No Access" : networkInfo.getTypeName();
        // Cleared first, so a scan that finds nothing or fails shows no IP rather than an old one.
        holder.ip = null;
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // The null check keeps the first non-loopback IPv4 address across all
                    // interfaces; later matches and IPv6 addresses are skipped.
                    if (holder.ip == null && !address.isLoopbackAddress() && address instanceof Inet4Address) {
                        holder.ip = address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any error is printed, and the IP keeps whatever the scan had found by then.
            e.printStackTrace();
        }
        holder.mac = AppUtils.getMac();
        // Cleared on every read, so a network that is not Wi-Fi does not show the previous SSID
        // and signal.
        holder.ssid = null;
        holder.signal = null;
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiInfo wifi = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            if (wifi != null) {
                holder.ssid = wifi.getSSID();
                // getRssi is in dBm, so -55 shows as "-55 dBm".
                holder.signal = wifi.getRssi() + " dBm";
            }
        }
    }

    private void readCpuInfo() {
        HashMap<String, String> cpu = readKeyValues("/proc/cpuinfo");
        // The name falls back from "Hardware" to "model name" to Build.HARDWARE. Because
        // readKeyValues keeps the first value of a key, a per-core key gives the first core's
        // value.
        String name = cpu.containsKey("Hardware") ? cpu.get("Hardware") : cpu.containsKey("model name") ? cpu.get("model name") : Build.HARDWARE;
        // For example, name "X" with 8 cores gives "X × 8".
        cpuInfo.cpu = name + " × " + Runtime.getRuntime().availableProcessors();
        // The file holds kHz, so 1800000 becomes 1800 MHz. When the file cannot be read,
        // cpuFrequency keeps its previous value.
        String maxFreq = readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        if (maxFreq != null) {
            cpuInfo.cpuFrequency = Long.parseLong(maxFreq.trim()) / 1000 + " MHz";
        }
        StatFs data = new StatFs(Environment.getDataDirectory().getPath());
        // The total size of the data partition: block count times block size, in bytes.
        cpuInfo.rom = Formatter.formatFileSize(this, data.getBlockCountLong() * data.getBlockSizeLong());
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        cpuInfo.ram = Formatter.formatFileSize(this, memory.totalMem);
        cpuInfo.model = Build.MODEL;
        cpuInfo.brand = Build.BRAND;
        // The screen entry is set only when a resolution is known.
        if (DeviceInfo.getResolution() != null) {
            cpuInfo.screen = DeviceInfo.getResolution() + ", " + DeviceInfo.getDensityDpi() + " dpi";
        }
        cpuInfo.androidVersion = Build.VERSION.RELEASE;
    }

    private void readGpuInfo() {
        gpuInfo.gpuVendor = GlInfo.getVendor();
        gpuInfo.gpuModel = GlInfo.getRenderer();
        // Vendor and renderer are joined by a space, so "V" and "R" give "V R"; the renderer
        // stands alone when the vendor is null.
        gpuInfo.gpuName = GlInfo.getVendor() == null ? GlInfo.getRenderer() : GlInfo.getVendor() + " " + GlInfo.getRenderer();
        gpuInfo.gpuDriver = GlInfo.getVersion();
    }

    private void readMemoryInfo() {
        // A key that is absent from the file leaves its field null, because memorySize passes null
        // through.
        HashMap<String, String> memory = readKeyValues("/proc/meminfo");
        memoryInfo.swap = memorySize(memory.get("SwapTotal"));
        memoryInfo.total = memorySize(memory.get("MemTotal"));
        memoryInfo.available = memorySize(memory.get("MemAvailable"));
        memoryInfo.free = memorySize(memory.get("MemFree"));
        memoryInfo.cached = memorySize(memory.get("Cached"));
    }

    /** "16318460 kB" as a readable size; null stays null. */
    private String memorySize(String value) {
        // meminfo counts kibibytes, so 16318460 kB becomes 16318460 × 1024 = 16710103040 bytes
        // before formatting.
        return value == null ? null : Formatter.formatFileSize(this, Long.parseLong(value.replace("kB", "").trim()) * 1024);
    }

    private void readSystemInfo() {
        systemInfo.buildId = Build.ID;
        systemInfo.sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        systemInfo.systemVersion = Build.DISPLAY;
        systemInfo.fingerprint = Build.FINGERPRINT;
        // Build.TIME is milliseconds since the epoch, shown in the default locale's date style.
        systemInfo.buildDate = DateFormat.getDateInstance().format(new Date(Build.TIME));
        systemInfo.baseband = Build.getRadioVersion();
        // SECURITY_PATCH exists from API 23 on; on older devices securityPatch keeps its previous
        // value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            systemInfo.securityPatch = Build.VERSION.SECURITY_PATCH;
        }
        systemInfo.hardware = Build.HARDWARE;
        systemInfo.bootloader = Build.BOOTLOADER;
    }

    private void readSensorInfo() {
        // LinkedHashSet keeps first-seen order and drops repeats, so ten sensors from one vendor
        // give one vendor entry.
        Set<String> names = new LinkedHashSet<String>();
        Set<String> vendors = new LinkedHashSet<String>();
        Set<String> types = new LinkedHashSet<String>();
        Set<String> versions = new LinkedHashSet<String>();
        for (Sensor sensor : ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).getSensorList(Sensor.TYPE_ALL)) {
            names.add(sensor.getName());
            vendors.add(sensor.getVendor());
            types.add(sensor.getStringType());
            versions.add(String.valueOf(sensor.getVersion()));
        }
        // Names go one per line, while the other lists are comma-separated.
        sensorInfo.sensorName = join(names, "\n");
        sensorInfo.vendor = join(vendors, ", ");
        sensorInfo.sensorType = join(types, ", ");
        sensorInfo.version = join(versions, ", ");
    }

    private void readCameraInfo() {
        CameraManager cameras = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : cameras.getCameraIdList()) {
                CameraCharacteristics camera = cameras.getCameraCharacteristics(id);
                // The sensor's pixel array size; when it is missing, the camera is shown only as
                // present.
                Size size = camera.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);
                String value = size == null ? getString(R.string.camera_present) : size.getWidth() + " x " + size.getHeight();
                Integer facing = camera.get(CameraCharacteristics.LENS_FACING);
                // Front cameras fill frontCamera; back, external and unknown-facing ones fill
                // rearCamera. With several cameras of one kind, the last one listed wins.
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    cameraInfo.frontCamera = value;
                } else {
                    cameraInfo.rearCamera = value;
                }
                Integer level = camera.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                // Only the first camera that reports a level sets the Camera2 entry.
                if (cameraInfo.cameraApi == null && level != null) {
                    // Indexed by the values of INFO_SUPPORTED_HARDWARE_LEVEL: 0 LIMITED, 1 FULL, 2
                    // LEGACY, 3 LEVEL_3, 4 EXTERNAL. Any other value is printed as its number.
                    String[] levels = { "LIMITED", "FULL", "LEGACY", "LEVEL_3", "EXTERNAL" };
                    cameraInfo.cameraApi = "Camera2 " + (level >= 0 && level < levels.length ? levels[level] : String.valueOf(level));
                }
            }
        } catch (Exception e) {
            // An error stops the loop and is printed; cameras read before it keep their values.
            e.printStackTrace();
        }
    }

    private void readChannelInfo() {
        channelInfo.region = Locale.getDefault().getDisplayCountry();
        // Null when no installer is recorded for this package.
        channelInfo.channel = getPackageManager().getInstallerPackageName(getPackageName());
        channelInfo.country = NetUtils.getCountryCode(this);
        channelInfo.carrier = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    private static String join(Set<String> values, String separator) {
        StringBuilder text = new StringBuilder();
        for (String value : values) {
            // The separator goes before every value but the first, so {a, b} with ", " gives "a,
            // b". The check is whether the text is still empty, so leading empty values add no
            // separator.
            text.append(text.length() == 0 ? "" : separator).append(value);
        }
        return text.toString();
    }

    private static String readLine(String path) {
        // Returns null for an unreadable path, just as for a read error; only the first line is
        // ever returned.
        if (!new File(path).canRead()) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return reader.readLine();
        } catch (IOException e) {
            return null;
        }
    }

    /** "key : value" lines; the first value of a key wins. */
    private static HashMap<String, String> readKeyValues(String path) {
        HashMap<String, String> values = new HashMap<String, String>();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            for (String line; (line = reader.readLine()) != null;) {
                int colon = line.indexOf(':');
                // colon > 0 skips lines without a key. The containsKey check keeps the first
                // value, so a second "processor : 1" line leaves "processor" at "0".
                if (colon > 0 && !values.containsKey(line.substring(0, colon).trim())) {
                    values.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
        } catch (IOException e) {
            // A read error is printed and the pairs read so far are still returned, so callers
            // must handle missing keys.
            e.printStackTrace();
        }
        return values;
    }
}
