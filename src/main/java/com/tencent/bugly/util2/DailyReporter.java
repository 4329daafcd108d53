/*
 * Uploads a snapshot of device details to a server once a day. startDailyReport creates a single
 * Timer whose ReportTask fires one second after start and then every 24 hours. The task posts a
 * message to a ReportHandler, which calls reportDeviceInfo on the thread that created the handler.
 * reportDeviceInfo picks fields from DeviceHelper's maps, fills fixed "none" values for fields it
 * does not collect, and posts them as form parameters. stopDailyReport cancels the timer so that a
 * later start schedules afresh.
 */
package com.tencent.bugly.util2;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.tencent.bugly.d.device.DeviceHelper;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DailyReporter {

    /**
     * Null means no schedule is running; startDailyReport only creates a timer while this is null.
     */
    private static Timer timer;

    public static void stopDailyReport() {
        if (timer != null) {
            timer.cancel();
            // A cancelled timer takes no task, so the next start makes a new one.
            timer = null;
        }
    }

    /**
     * A second call while the timer exists builds a handler and task but never schedules them, so
     * only one report loop runs.
     */
    public static void startDailyReport(Context context) {

        Handler handler = new ReportHandler(context);

        TimerTask task = new ReportTask(handler);

        if (timer == null) {
            timer = new Timer();
            // First run after 1000 ms, then every 86400000 ms, which is 24 x 60 x 60 x 1000, one
            // day.
            timer.schedule(task, 1000, 86400000);
        }


    }

    public static void reportDeviceInfo(Context context) {

        // Map.get yields null for any key a helper did not fill, and that value is what gets put
        // into the params.
        Map<String, String> telephonyInfo = DeviceHelper.getTelephonyInfo(context);
        Map<String, String> hardwareInfo = DeviceHelper.getHardwareInfo(context);
        Map<String, String> networkInfo = DeviceHelper.getNetworkInfo(context);

        Map<String, String> buildInfo = DeviceHelper.getBuildInfo();

        Map<String, String> romInfo = DeviceHelper.getRomInfo();

        String serialNum = buildInfo.get("build_serial");

        String romType = romInfo.get("rom_type");

        String versionRelease = buildInfo.get("build_version_release");

        String imei = telephonyInfo.get("telephony_device_id");

        String imeiSv = telephonyInfo.get("telephony_software_version");

        String manufacturer = buildInfo.get("build_manufacturer");

        String name = buildInfo.get("build_model");

        String screen = "none";

        String resolution = hardwareInfo.get("hardware_display_resolution");

        String soc = "none";

        String arm = buildInfo.get("build_cpu_abi");

        String cpuFrequency = hardwareInfo.get("hardware_cpu");

        String gpu = "none";

        String memory = hardwareInfo.get("hardware_ram_total");

        String sim = telephonyInfo.get("telephony_sim_serial_no");

        String bbVersion = DeviceHelper.getBasebandVersion();

        String coreVersion = DeviceHelper.getKernelVersion();

        String systemVersion = buildInfo.get("build_display");

        String macAddress = "none";

        String wifiMac = networkInfo.get("wifi_mac_address");

        // The root check result is sent in its string form.
        String root = String.valueOf(RootUtils.checkRootAccess(false));

        // Parameter names are the server's field names; fields not collected here, such as
        // asset_num, area and owner, are sent as the literal none.
        RequestParams params = new RequestParams();

        params.put("serial_num", serialNum);
        params.put("asset_num", "none");
        params.put("rom_type", romType);
        //android_version
        params.put("android_version", versionRelease);

        params.put("imei", imei);
        params.put("imei_sv", imeiSv);
        params.put("manufacturer", manufacturer);
        params.put("name", name);
        params.put("screen", screen);
        params.put("resolution", resolution);
        params.put("soc", soc);
        params.put("arm", arm);
        params.put("cpu_frequency", cpuFrequency);
        params.put("gpu", gpu);
        params.put("memory", memory);
        params.put("sim", sim);
        params.put("bb_version", bbVersion);
        params.put("core_version", coreVersion);
        params.put("system_version", systemVersion);
        params.put("mac_address", macAddress);

        params.put("wifi_mac_address", wifiMac);
        params.put("root", root);
        params.put("area", "none");
        params.put("owner", "none");
        params.put("owner_contact", "none");

        // Posted asynchronously to the device_upload endpoint resolved by SettingsUtil.serverUrl;
        // ReportCallback only logs the outcome, and nothing retries before the next daily run.
        new com.loopj.android.http.AsyncHttpClient().post(SettingsUtil.serverUrl(context, "http://downloads.example/api/device_upload/"), params, new ReportCallback());

    }

}
