package com.tencent.bugly.d.device;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tencent.bugly.util.SystemUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Reads the device's properties into maps. Keys start with the map's group (build_, rom_,
 * telephony_, hardware_, network_/wifi_); a value the device does not give is "none".
 */
public class DeviceHelper {

    private static void put(Map<String, String> map, String key, Callable<Object> value) {
        String text = null;
        try {
            Object v = value.call();
            text = v == null ? null : String.valueOf(v);
        } catch (Throwable e) {
            // no permission or no such service on this device
        }
        map.put(key, TextUtils.isEmpty(text) ? "none" : text);
    }

    /** Value of a system property ("ro.build.x"), empty when it is not set. */
    static String getSystemProperty(String key) {
        try {
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
            return value == null ? "" : (String) value;
        } catch (Throwable e) {
            return "";
        }
    }

    /** First line of a file starting with prefix (the whole first line for an empty prefix), or null. */
    static String readLine(String path, String prefix) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(prefix)) return line;
            }
        } catch (Exception e) {
            // file missing or unreadable
        }
        return null;
    }

    public static Map<String, String> getBuildInfo() {
        Map<String, String> map = new LinkedHashMap<>();
        put(map, "build_serial", () -> Build.SERIAL);
        put(map, "build_manufacturer", () -> Build.MANUFACTURER);
        put(map, "build_brand", () -> Build.BRAND);
        put(map, "build_model", () -> Build.MODEL);
        put(map, "build_product", () -> Build.PRODUCT);
        put(map, "build_device", () -> Build.DEVICE);
        put(map, "build_board", () -> Build.BOARD);
        put(map, "build_hardware", () -> Build.HARDWARE);
        put(map, "build_cpu_abi", () -> Build.CPU_ABI);
        put(map, "build_version_release", () -> Build.VERSION.RELEASE);
        put(map, "build_version_sdk", () -> Build.VERSION.SDK_INT);
        put(map, "build_version_incremental", () -> Build.VERSION.INCREMENTAL);
        put(map, "build_display", () -> Build.DISPLAY);
        put(map, "build_id", () -> Build.ID);
        put(map, "build_type", () -> Build.TYPE);
        put(map, "build_tags", () -> Build.TAGS);
        put(map, "build_fingerprint", () -> Build.FINGERPRINT);
        put(map, "build_time", () -> Build.TIME);
        return map;
    }

    public static Map<String, String> getRomInfo() {
        Map<String, String> map = new LinkedHashMap<>();
        String miui = getSystemProperty("ro.miui.ui.version.name");
        put(map, "rom_type", () -> miui.isEmpty() ? "Android" : "MIUI");
        put(map, "rom_version", () -> miui.isEmpty() ? Build.VERSION.RELEASE : miui);
        put(map, "rom_baseband_version", DeviceHelper::getBasebandVersion);
        put(map, "rom_kernel_version", DeviceHelper::getKernelVersion);
        return map;
    }

    public static Map<String, String> getTelephonyInfo(Context context) {
        Map<String, String> map = new LinkedHashMap<>();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        put(map, "telephony_device_id", () -> tm.getDeviceId());
        put(map, "telephony_software_version", () -> tm.getDeviceSoftwareVersion());
        put(map, "telephony_sim_serial_no", () -> tm.getSimSerialNumber());
        put(map, "telephony_subscriber_id", () -> tm.getSubscriberId());
        put(map, "telephony_line1_number", () -> tm.getLine1Number());
        put(map, "telephony_phone_type", () -> tm.getPhoneType());
        put(map, "telephony_network_operator", () -> tm.getNetworkOperatorName());
        put(map, "telephony_network_country", () -> tm.getNetworkCountryIso());
        put(map, "telephony_sim_operator", () -> tm.getSimOperatorName());
        put(map, "telephony_sim_state", () -> tm.getSimState());
        return map;
    }

    public static Map<String, String> getHardwareInfo(Context context) {
        Map<String, String> map = new LinkedHashMap<>();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        put(map, "hardware_display_resolution", () -> dm.widthPixels + "x" + dm.heightPixels);
        put(map, "hardware_display_density", () -> dm.densityDpi + "dpi");
        put(map, "hardware_cpu", () -> {
            // the maximum frequency in KHz, else the "cpu MHz" line of /proc/cpuinfo
            String max = readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "");
            if (max != null) return SystemUtils.getInstance().formatFrequency(Long.parseLong(max.trim()));
            String mhz = readLine("/proc/cpuinfo", "cpu MHz");
            return mhz == null ? null : SystemUtils.getInstance().formatFrequency(
                    (long) (Double.parseDouble(mhz.substring(mhz.indexOf(':') + 1).trim()) * 1000));
        });
        put(map, "hardware_cpu_cores", () -> Runtime.getRuntime().availableProcessors());
        put(map, "hardware_ram_total", () -> {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
            long total = info.totalMem;
            if (total <= 0) {
                String line = readLine("/proc/meminfo", "MemTotal:");
                total = Long.parseLong(line.replaceAll("\\D", "")) * 1024;
            }
            return SystemUtils.getInstance().formatSize(total);
        });
        put(map, "hardware_storage_total", () -> SystemUtils.getInstance().formatSize(
                new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes()));
        put(map, "hardware_storage_available", () -> SystemUtils.getInstance().formatSize(
                new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes()));
        return map;
    }

    public static Map<String, String> getNetworkInfo(Context context) {
        Map<String, String> map = new LinkedHashMap<>();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
        put(map, "network_type", () -> active == null ? null : active.getTypeName());
        put(map, "network_connected", () -> active != null && active.isConnected());
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifi = wm == null ? null : wm.getConnectionInfo();
        put(map, "wifi_mac_address", () -> wifi.getMacAddress());
        put(map, "wifi_ssid", () -> wifi.getSSID());
        put(map, "wifi_ip_address", () -> {
            int ip = wifi.getIpAddress();
            return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
        });
        return map;
    }

    public static String getBasebandVersion() {
        String radio = Build.getRadioVersion();
        if (TextUtils.isEmpty(radio)) radio = getSystemProperty("gsm.version.baseband");
        return TextUtils.isEmpty(radio) ? "none" : radio;
    }

    public static String getKernelVersion() {
        String version = readLine("/proc/version", "");
        return version != null ? version.trim() : System.getProperty("os.version", "none");
    }

    /** MIUI sets its version in a system property of its own. */
    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }
}
