package com.tencent.bugly.util2;

import android.content.Context;
import android.os.Handler;

import com.a.a.a.ab;
import com.tencent.bugly.d.device.DeviceHelper;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DailyReporter {

    private static Timer timer;

    public static void stopDailyReport() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public static void startDailyReport(Context context) {

        Handler handler = new ReportHandler(context);

        TimerTask task = new ReportTask(handler);

        if (timer == null) {
            timer = new Timer();
            timer.schedule(task, 1000, 86400000);
        }


    }

    public static void reportDeviceInfo(Context context) {

        Map<String, String> telephonyInfo = DeviceHelper.getTelephonyInfo(context);
        Map<String, String> hardwareInfo = DeviceHelper.getHardwareInfo(context);
        Map<String, String> netWorkInfo = DeviceHelper.getNetworkInfo(context);

        Map<String, String> buildInfo = DeviceHelper.getBuildInfo();

        Map<String, String> romInfo = DeviceHelper.getRomInfo();

        String serialNum = buildInfo.get("build_serial");

        String romType = romInfo.get("rom_type");

        String verionRelease = buildInfo.get("build_version_release");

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

        String bb_version = DeviceHelper.getBasebandVersion();

        String core_version = DeviceHelper.getKernelVersion();

        String system_version = buildInfo.get("build_display");

        String mac_address = "none";

        String wifiMac = netWorkInfo.get("wifi_mac_address");

        String root = String.valueOf(RootUtils2.checkRootAccess(false));

        ab params = new ab();

        params.a("serial_num", serialNum);
        params.a("asset_num", "none");
        params.a("rom_type", romType);
        //android_version
        params.a("android_version", verionRelease);

        params.a("imei", imei);
        params.a("imei_sv", imeiSv);
        params.a("manufacturer", manufacturer);
        params.a("name", name);
        params.a("screen", screen);
        params.a("resolution", resolution);
        params.a("soc", soc);
        params.a("arm", arm);
        params.a("cpu_frequency", cpuFrequency);
        params.a("gpu", gpu);
        params.a("memory", memory);
        params.a("sim", sim);
        params.a("bb_version", bb_version);
        params.a("core_version", core_version);
        params.a("system_version", system_version);
        params.a("mac_address", mac_address);

        params.a("wifi_mac_address", wifiMac);
        params.a("root", root);
        params.a("area", "none");
        params.a("owner", "none");
        params.a("owner_contact", "none");

        new com.a.a.a.a().b("http://downloads.example/api/device_upload/", params, new ReportCallback());

    }

}
