package com.tencent.bugly.util;

import android.content.Context;

import com.tencent.bugly.util2.SettingsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Singleton that runs capture tools from the app's files directory. The start methods record and
 * return their output path. The kill methods return the last path recorded by the matching start,
 * or null if it never ran.
 */
public class ShellCaptureHelper {
    private static String LOG_TAG = ShellCaptureHelper.class.getName();
    private String tcpdumpName = "tcpdump";
    private String bugreportName = "bugreport";
    private String busyboxName = "busybox";
    private static ShellCaptureHelper instance = null;
    private String pcapPath = null;
    private String reportPath = null;

    public static ShellCaptureHelper getInstance() {
        if (instance == null) {
            instance = new ShellCaptureHelper();
        }
        return instance;
    }

    /**
     * The tcpdump asset is copied first so the command below has an executable to run. The capture
     * path is assigned and returned even on an unrooted device where nothing runs, so that file
     * may never exist.
     */
    public String startTcpdump(Context context) {
        copyBinary(context, tcpdumpName);
        pcapPath = CacheManager.getInstance().buildTimestampedPath(context, ".pcap");
        // Captures with the stored parameters (by default on all interfaces (-i any), without
        // promiscuous mode (-p), keeping whole packets (-s 0)), into pcapPath, e.g.
        // "<bug dir>/<yyyyMMddHHmmss>.pcap".
        String command = String.format("%s%s%s %s -w %s",
                context.getFilesDir(),
                File.separator,
                tcpdumpName,
                SettingsUtil.getTcpdumpContent(context),
                pcapPath);
        SystemUtils.getInstance().logMessage(LOG_TAG, command);
        if (SystemUtils.getInstance().isRooted()) {
            try {
                SystemUtils.getInstance().execCommand(command);
            } catch (Exception ex) {
                SystemUtils.getInstance().logException(LOG_TAG, ex);
            }
        } else {
            SystemUtils.getInstance().logMessage(LOG_TAG, "phone has no rooted");
        }
        return pcapPath;
    }

    /**
     * copy the named asset binary into the files directory and make it executable
     */
    public void copyBinary(Context context, String resName) {
        File dirFile = context.getFilesDir();
        String filePath = dirFile.getAbsolutePath() + File.separator + resName;
        File destFile = new File(filePath);
        // An existing file of that name is kept as is, so a changed asset is never copied over it.
        if (destFile.exists()) {
            SystemUtils.getInstance().logMessage(LOG_TAG, resName + " exists");
            return;
        } else {
            SystemUtils.getInstance().logMessage(LOG_TAG, "copy binary " + resName);
            try {
                String[] dirList = dirFile.list();
                for (int i = 0; i < dirList.length; i++) {
                    SystemUtils.getInstance().logMessage(LOG_TAG, dirList[i]);
                }
                InputStream in = context.getAssets().open(resName);
                OutputStream out = new FileOutputStream(filePath);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                in.close();
                out.close();
                // 775 gives owner and group execute permission, which the later commands need to
                // run the file, so the copy is done only once chmod has finished.
                String cmdStr = String.format("chmod 775 %s", filePath);
                SystemUtils.getInstance().logMessage(LOG_TAG, cmdStr);
                SystemUtils.getInstance().execCommand(cmdStr).waitFor();
                dirList = dirFile.list();
                for (int j = 0; j < dirList.length; j++) {
                    SystemUtils.getInstance().logMessage(LOG_TAG, dirList[j]);
                }
                SystemUtils.getInstance().logMessage(LOG_TAG, "copy binary finished.");
            } catch (Exception ex) {
                SystemUtils.getInstance().logException(LOG_TAG, ex);
            }
        }
    }

    /**
     * Uses the copied busybox killall to stop every process named tcpdump, not only the one
     * started here. Unlike the start, this runs without a root check. Returns only once killall
     * has finished, so a tcpdump started right after it is left running.
     */
    public String killTcpdump(Context context) {
        copyBinary(context, busyboxName);
        String command = String.format("%s%s%s killall %s", context.getFilesDir(), File.separator, busyboxName, tcpdumpName);
        SystemUtils.getInstance().logMessage(LOG_TAG, command);
        try {
            SystemUtils.getInstance().execCommand(command).waitFor();
        } catch (Exception ex) {
            SystemUtils.getInstance().logException(LOG_TAG, ex);
        }
        return pcapPath;
    }

    public String startBugreport(Context context) {
        reportPath = CacheManager.getInstance().buildTimestampedPath(context, ".report");
        // bugreport is invoked by name rather than from the files directory, so no asset copy
        // precedes it.
        String command = String.format("%s > %s", bugreportName, reportPath);
        SystemUtils.getInstance().logMessage(LOG_TAG, command);
        if (SystemUtils.getInstance().isRooted()) {
            try {
                SystemUtils.getInstance().execCommand(command);
            } catch (Exception ex) {
                SystemUtils.getInstance().logException(LOG_TAG, ex);
            }
        } else {
            SystemUtils.getInstance().logMessage(LOG_TAG, "phone has no rooted");
        }
        return reportPath;
    }

    /**
     * Stops every bugreport process through busybox killall, the same way killTcpdump stops
     * tcpdump.
     */
    public String killBugreport(Context context) {
        copyBinary(context, busyboxName);
        String command = String.format("%s%s%s killall %s", context.getFilesDir(), File.separator, busyboxName, bugreportName);
        SystemUtils.getInstance().logMessage(LOG_TAG, command);
        try {
            SystemUtils.getInstance().execCommand(command);
        } catch (Exception ex) {
            SystemUtils.getInstance().logException(LOG_TAG, ex);
        }
        return reportPath;
    }
}
