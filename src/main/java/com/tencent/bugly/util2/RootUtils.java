package com.tencent.bugly.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.lidroid.xutils.util.LogUtils;
import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.exceptions.RootDeniedException;
import com.stericson.RootTools.execution.Command;
import com.stericson.RootTools.execution.CommandCapture;
import com.stericson.RootTools.execution.Shell;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

/**
 * Static helpers that run shell commands through RootTools, with root when asked for and granted, and
 * the Wifi check made before a report is sent.
 */
public class RootUtils
{
    private static boolean rootChecked = false;
    private static boolean accessGiven = false;
    private static boolean rootAvailable = false;

    public static void runBinary(Context context, String binaryName, String arg)
    {
        LogUtils.d(binaryName + " " + arg);
        RootTools.runBinary(context, binaryName, arg);
    }

    /**
     * Any failure to get a shell or queue the command ends cmd with terminate("exception") and is
     * logged, so callers never receive these exceptions.
     */
    public static void runCommand(Command cmd, boolean useRoot, int timeout)
    {
        LogUtils.d(cmd.getCommand());
        try {
            Shell shell;
            // falls back to a normal shell when root access is not granted
            if (useRoot && RootUtils.checkRootAccess(true)) shell = RootTools.getShell(true, timeout);
            else shell = RootTools.getShell(false, timeout);

            shell.add(cmd);
        } catch (RootDeniedException e) {
            LogUtils.e(Log.getStackTraceString(e));
            cmd.terminate("exception");
        } catch (IOException e) {
            LogUtils.e(Log.getStackTraceString(e));
            cmd.terminate("exception");
        } catch (TimeoutException e) {
            LogUtils.e(Log.getStackTraceString(e));
            cmd.terminate("exception");
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
            cmd.terminate("exception");
        }
    }

    public static void killProcessByName(String processName) {
        LogUtils.d("killProcessByName");
        RootTools.killProcess(processName);
    }

    public static void runShell(String cmd, boolean useRoot) {
        // 10000 is the default timeout passed to RootTools when the shell is obtained.
        runShellWithTimeout(cmd, useRoot, 10000);
    }

    public static void runShellWithTimeout(String cmd, boolean useRoot, int timeout) {
        // The whole cmd string goes in as a single command line under id 0.
        CommandCapture command = new CommandCapture(0, new String[] { cmd });
        runCommand(command, useRoot, timeout);
    }

    public static boolean installBinary(Context context, int resID, String binaryName) {
        return RootTools.installBinary(context, resID, binaryName);
    }

    /**
     * Both probes run only on the first call; rootChecked is set before probing, so a probe that
     * throws leaves its flag false for the rest of the process. checkAccess picks access granted
     * over root merely available.
     */
    public static boolean checkRootAccess(boolean checkAccess) {
        if (!rootChecked) {
            rootChecked = true;
            try {
                rootAvailable = RootTools.isRootAvailable();
            } catch (Exception e) {
                LogUtils.e(Log.getStackTraceString(e));
            }
            try {
                accessGiven = RootTools.isAccessGiven();
            } catch (Exception e) {
                LogUtils.e(Log.getStackTraceString(e));
            }
        }
        return (checkAccess) ? accessGiven : rootAvailable;
    }

    public static void sendSigint(String pid, boolean useRoot) {
        // A null or empty pid returns before any shell is used.
        if (pid == null || pid.equals("")) return;
        String cmd = "kill -SIGINT " + pid;
        runShell(cmd, useRoot);
        LogUtils.d(cmd);
    }

    public static void killPid(String pid, boolean useRoot) {
        if (pid == null || pid.equals("")) return;
        String cmd = "kill " + pid;
        // Uses a 1000 timeout rather than the 10000 that runShell passes.
        runShellWithTimeout(cmd, useRoot, 1000);
        LogUtils.d(cmd);
    }

    /**
     * True while the active network is a connected Wifi network.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
