package com.tencent.bugly.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.R;
import com.tencent.bugly.d.device.DeviceHelper;
import com.tencent.bugly.plugin.logcat.LogcatPlugin;
import com.tencent.bugly.service.FileWatcher;
import com.tencent.bugly.service.FloatViewService;
import com.tencent.bugly.util.CacheManager;
import com.tencent.bugly.util.ShellCaptureHelper;
import com.tencent.bugly.util.SystemUtils;
import com.tencent.bugly.util2.FileUtils;
import com.tencent.bugly.util2.RootUtils;
import com.tencent.bugly.util2.SettingsUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import jp.co.alneto.android.packetcapture.PacketCaptureService;

/**
 * Runs the captures the settings turn on: the floating icon service, the screenshot folder
 * watcher, logcat in the monitor mode, tcpdump (root) or the VPN packet capture, and screen
 * recording. collect stops the recordings and gathers their files into a report folder.
 */
public class PluginManager {

    private static Context context;
    private static boolean started;
    private static FileWatcher fileWatcher;
    private static boolean watching;
    private static String logcatPid;
    private static String screenrecordPid;
    private static boolean tcpdumpRunning;
    private static boolean vpnRunning;
    /** Files of the recordings started since the last collect. */
    private static final List<String> files = new ArrayList<>();

    public static synchronized void install(Context ctx) {
        context = ctx.getApplicationContext();
        if (fileWatcher == null) {
            // a folder that does not exist yet cannot be watched
            new File(FileUtils.getScreenshotDir()).mkdirs();
            fileWatcher = new FileWatcher(context);
        }
    }

    /** Applies changed settings: once started, what was turned off stops and what was turned on starts. */
    public static synchronized void init(Context ctx) {
        install(ctx);
        if (started) {
            apply();
            // the service reads its settings when it is created
            context.stopService(new Intent(context, FloatViewService.class));
            context.startService(new Intent(context, FloatViewService.class));
        }
    }

    public static synchronized void start(Context ctx) {
        install(ctx);
        started = true;
        apply();
        context.startService(new Intent(context, FloatViewService.class));
    }

    /**
     * Stops the recordings and moves their files into reportFolder, adds a logcat dump in the
     * buffer mode and the device properties to its bug.properties; then, once started, starts the
     * recordings again for the next report. Waits for the tools, so call it off the main thread.
     */
    public static synchronized void collect(Context ctx, File reportFolder) {
        install(ctx);
        stopRecordings();
        reportFolder.mkdirs();
        for (String path : files) {
            if (new File(path).exists()) FileUtils.moveFile(path, reportFolder.getAbsolutePath());
        }
        files.clear();
        if (SettingsUtil.isLogcatEnabled(context) && !LogcatPlugin.isMonitorMode(context)) {
            FileUtils.moveFile(SystemUtils.getInstance().saveLogcat(ctx), reportFolder.getAbsolutePath());
        }
        String propertiesPath = reportFolder.getAbsolutePath() + File.separator + CacheManager.getInstance().propertiesFileName;
        Properties properties = CacheManager.getInstance().loadProperties(propertiesPath);
        properties.putAll(DeviceHelper.getBuildInfo());
        properties.putAll(DeviceHelper.getRomInfo());
        properties.putAll(DeviceHelper.getTelephonyInfo(context));
        properties.putAll(DeviceHelper.getHardwareInfo(context));
        properties.putAll(DeviceHelper.getNetworkInfo(context));
        CacheManager.getInstance().storeProperties(propertiesPath, properties);
        if (started) apply();
    }

    private static void apply() {
        boolean capture = SettingsUtil.isCaptureEnabled(context);
        if (capture != watching) {
            if (capture) fileWatcher.startWatching();
            else fileWatcher.stopWatching();
            watching = capture;
        }

        boolean logcat = SettingsUtil.isLogcatEnabled(context) && LogcatPlugin.isMonitorMode(context);
        if (logcat && logcatPid == null) {
            String path = CacheManager.getInstance().getLogPath(context);
            logcatPid = startWithPid(LogcatPlugin.command(context, path), path);
        } else if (!logcat && logcatPid != null) {
            stopPid(logcatPid, "");
            logcatPid = null;
        }

        // the root tcpdump only where root is granted; else the box's flags ask for the VPN capture
        boolean tcpdump = SettingsUtil.isTcpdumpEnabled(context) && RootUtils.checkRootAccess(true);
        if (tcpdump && !tcpdumpRunning) {
            files.add(ShellCaptureHelper.getInstance().startTcpdump(context));
            tcpdumpRunning = true;
        } else if (!tcpdump && tcpdumpRunning) {
            ShellCaptureHelper.getInstance().killTcpdump(context);
            tcpdumpRunning = false;
        }

        // the VPN capture needs the consent given on the settings screen (prepare gives no intent then)
        boolean vpn = !tcpdump && (SettingsUtil.isTcpdumpEnabled(context) || SettingsUtil.isVpnTcpdumpEnabled(context))
                && VpnService.prepare(context) == null;
        if (vpn && !vpnRunning) {
            String path = CacheManager.getInstance().buildTimestampedPath(context, ".pcap");
            context.startService(new Intent(context, PacketCaptureService.class).putExtra("file", path));
            files.add(path);
            vpnRunning = true;
        } else if (!vpn && vpnRunning) {
            context.stopService(new Intent(context, PacketCaptureService.class));
            vpnRunning = false;
        }

        boolean record = SettingsUtil.isScreenRecordEnabled(context) || SettingsUtil.isAltScreenRecordEnabled(context);
        if (record && screenrecordPid == null) {
            String path = CacheManager.getInstance().buildTimestampedPath(context, ".mp4");
            screenrecordPid = startWithPid(screenrecordCommand(path), path);
        } else if (!record && screenrecordPid != null) {
            // SIGINT lets screenrecord finish the video file
            stopPid(screenrecordPid, "-2 ");
            screenrecordPid = null;
        }
    }

    private static void stopRecordings() {
        if (logcatPid != null) stopPid(logcatPid, "");
        if (screenrecordPid != null) stopPid(screenrecordPid, "-2 ");
        if (tcpdumpRunning) ShellCaptureHelper.getInstance().killTcpdump(context);
        if (vpnRunning) context.stopService(new Intent(context, PacketCaptureService.class));
        logcatPid = screenrecordPid = null;
        tcpdumpRunning = vpnRunning = false;
    }

    /**
     * screenrecord at the screencast settings: the high quality records the full display size, the
     * normal one half of it; the speed is the bit rate in Mbit/s (0 keeps the tool's own); the fps.
     */
    private static String screenrecordCommand(String path) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        boolean high = context.getString(R.string.settings_option_screencast_qualy_high).equals(SettingsUtil.getScreencastQuality(context));
        int width = high ? dm.widthPixels : dm.widthPixels / 2 / 2 * 2;
        int height = high ? dm.heightPixels : dm.heightPixels / 2 / 2 * 2;
        StringBuilder cmd = new StringBuilder("screenrecord --size " + width + "x" + height);
        int speed = number(SettingsUtil.getScreencastSpeed(context));
        if (speed > 0) cmd.append(" --bit-rate ").append(speed * 1000000);
        int fps = number(SettingsUtil.getScreencastFps(context));
        if (fps > 0) cmd.append(" --fps ").append(fps);
        return cmd.append(' ').append(path).toString();
    }

    /** The number in a setting's label ("15帧" gives 15), 0 without one. */
    private static int number(String label) {
        String digits = label == null ? "" : label.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** A shell runs the command: su when the device is rooted, else sh. */
    private static Process shell(String cmd) throws IOException {
        if (SystemUtils.getInstance().isRooted()) return SystemUtils.getInstance().execCommand(cmd);
        return Runtime.getRuntime().exec(new String[]{"sh", "-c", cmd});
    }

    /** Starts a long-running tool writing into path and returns its process id (null when it did not start). */
    private static String startWithPid(String cmd, String path) {
        try {
            // the shell prints its id and becomes the tool, so the id is the tool's
            Process process = shell("echo $$; exec " + cmd);
            String pid = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            if (pid == null || !pid.trim().matches("\\d+")) return null;
            files.add(path);
            return pid.trim();
        } catch (IOException e) {
            LogUtils.e(Log.getStackTraceString(e));
            return null;
        }
    }

    /** Sends the signal (e.g. "-2 " for SIGINT, "" for SIGTERM) and waits until the process is gone. */
    private static void stopPid(String pid, String signal) {
        try {
            waitFor(shell("kill " + signal + pid), 10);
            for (int i = 0; i < 50 && new File("/proc/" + pid).exists(); i++) {
                Thread.sleep(100);
            }
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

    private static void waitFor(Process process, int seconds) {
        try {
            if (!process.waitFor(seconds, TimeUnit.SECONDS)) process.destroy();
        } catch (InterruptedException e) {
            process.destroy();
        }
    }
}
