package com.tencent.bugly.plugin.logcat;

import android.content.Context;

import com.tencent.bugly.R;
import com.tencent.bugly.util2.SettingsUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The logcat capture: in the system mode SystemUtils.saveLogcat dumps the log when a report gathers
 * its captures; in the monitor mode logcat writes the chosen buffers into a file from the start on.
 */
public class LogcatPlugin {

    /** True when logcat runs and reports its log buffers ("logcat -g"). */
    public static boolean isLogBufferAvailable() {
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-g"});
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            return process.waitFor() == 0 && line != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isMonitorMode(Context context) {
        return context.getString(R.string.settings_option_logcat_mode_monitor).equals(SettingsUtil.getLogcatMode(context));
    }

    /** The logcat command writing the chosen buffers to path. */
    public static String command(Context context, String path) {
        StringBuilder cmd = new StringBuilder("logcat -v time");
        if (SettingsUtil.isMainBufferEnabled(context)) cmd.append(" -b main");
        if (SettingsUtil.isSystemBufferEnabled(context)) cmd.append(" -b system");
        if (SettingsUtil.isEventsBufferEnabled(context)) cmd.append(" -b events");
        if (SettingsUtil.isRadioBufferEnabled(context)) cmd.append(" -b radio");
        return cmd.append(" -f ").append(path).toString();
    }
}
