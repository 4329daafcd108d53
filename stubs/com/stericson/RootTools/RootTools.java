// Stand-in for RootTools: root checks, shells and small process/file helpers, all done through
// this device's su (root) or sh.
package com.stericson.RootTools;

import android.content.Context;

import com.stericson.RootTools.exceptions.RootDeniedException;
import com.stericson.RootTools.execution.CommandCapture;
import com.stericson.RootTools.execution.Shell;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class RootTools {
    private static final int DEFAULT_TIMEOUT_MS = 20000;
    private static final String[] SU_DIRS = { "/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/", "/bin/", "/usr/bin/" };
    private static volatile boolean accessConfirmed;

    /** True when an su binary is found. */
    public static boolean isRootAvailable() {
        return findSu() != null;
    }

    /** True when su runs "id" and exits with 0. */
    public static boolean isAccessGiven() {
        try {
            getShell(true);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static Shell getShell(boolean root) throws IOException, TimeoutException, RootDeniedException {
        return getShell(root, DEFAULT_TIMEOUT_MS);
    }

    /** A root shell is checked first: su must run "id" and exit with 0 within timeout ms (a refused su exits otherwise). */
    public static Shell getShell(boolean root, int timeout) throws IOException, TimeoutException, RootDeniedException {
        if (!root) return new Shell("sh");
        String su = findSu();
        if (su == null) throw new RootDeniedException("su not found");
        if (!accessConfirmed) {
            CommandCapture id = new CommandCapture(0, "id");
            new Shell(su).add(id);
            if (!waitFor(id, timeout)) {
                id.terminate("timeout");
                throw new TimeoutException("su did not answer within " + timeout + " ms");
            }
            if (id.getExitCode() != 0) throw new RootDeniedException("su refused: " + id);
            accessConfirmed = true;
        }
        return new Shell(su);
    }

    /** Copies (or moves) with cp/mv in the root shell if given, else a plain shell; true on exit 0. */
    public static boolean copyFile(String source, String destination, boolean overwrite, boolean move) {
        if (!overwrite && new File(destination).exists()) return false;
        return runAndWait((move ? "mv " : "cp ") + quote(source) + " " + quote(destination));
    }

    /** True if a process with this name (command line or its file name) is running. */
    public static boolean isProcessRunning(String processName) {
        return !findPids(processName).isEmpty();
    }

    /** Kills every process with this name; true if there was one and kill succeeded. */
    public static boolean killProcess(String processName) {
        List<String> pids = findPids(processName);
        if (pids.isEmpty()) return false;
        StringBuilder cmd = new StringBuilder("kill");
        for (String pid : pids) cmd.append(' ').append(pid);
        return runAndWait(cmd.toString());
    }

    /** Copies the raw resource to the app's files directory as binaryName and makes it executable. */
    public static boolean installBinary(Context context, int sourceId, String binaryName) {
        File target = new File(context.getFilesDir(), binaryName);
        try (InputStream in = context.getResources().openRawResource(sourceId);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } catch (Exception e) {
            return false;
        }
        return target.setExecutable(true, false);
    }

    /** Starts binaryName from the app's files directory with parameter, without waiting for it. */
    public static void runBinary(Context context, String binaryName, String parameter) {
        String path = new File(context.getFilesDir(), binaryName).getAbsolutePath();
        new Shell("sh").add(new CommandCapture(0, quote(path) + " " + parameter));
    }

    /** The first su on PATH, else one in the device's usual folders. */
    private static String findSu() {
        String path = System.getenv("PATH");
        for (String dir : path == null ? new String[0] : path.split(File.pathSeparator)) {
            if (new File(dir, "su").canExecute()) return new File(dir, "su").getAbsolutePath();
        }
        for (String dir : SU_DIRS) {
            if (new File(dir + "su").exists()) return dir + "su";
        }
        return null;
    }

    private static boolean waitFor(CommandCapture command, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            while (!command.isFinished() && System.currentTimeMillis() < end) Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return command.isFinished();
    }

    /** Runs in the root shell when root is given, else in sh; true if it exits with 0 in time. */
    private static boolean runAndWait(String line) {
        CommandCapture cmd = new CommandCapture(0, line);
        Shell shell;
        try {
            shell = getShell(true);
        } catch (Exception e) {
            shell = new Shell("sh");
        }
        shell.add(cmd);
        if (!waitFor(cmd, DEFAULT_TIMEOUT_MS)) cmd.terminate("timeout");
        return cmd.getExitCode() == 0;
    }

    private static List<String> findPids(String processName) {
        List<String> pids = new ArrayList<>();
        File[] dirs = new File("/proc").listFiles();
        if (dirs == null) return pids;
        for (File dir : dirs) {
            if (!dir.getName().matches("\\d+")) continue;
            try (FileInputStream in = new FileInputStream(new File(dir, "cmdline"))) {
                byte[] buf = new byte[512];
                int n = in.read(buf);
                if (n <= 0) continue;
                String name = new String(buf, 0, n).split("\u0000")[0];
                if (name.equals(processName) || new File(name).getName().equals(processName)) pids.add(dir.getName());
            } catch (IOException e) {
                // the process ended or its command line cannot be read
            }
        }
        return pids;
    }

    private static String quote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }
}
