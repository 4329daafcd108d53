/*
 * Diagnostic helpers that run shell commands, with root when available, format sizes and
 * frequencies, capture a screenshot and the logcat buffer to files, check permissions and log
 * errors. execCommand calls isRooted first, which itself starts an su process, so each command
 * spawns an extra process. saveLogcat chains up to three capture attempts and judges each by the
 * file's size through CacheManager, which also supplies the screenshot path. Failures are caught
 * and written to the error log rather than thrown, except in execCommand, which propagates
 * IOException.
 */
package com.tencent.bugly.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.text.DecimalFormat;

public class SystemUtils {
    private static String TAG = "Utils";

    private static SystemUtils instance = null;

    public static SystemUtils getInstance() {
        if (instance == null) {
            instance = new SystemUtils();
        }
        return instance;
    }

    /**
     * With root, the command is written to the stdin of an su shell, and closing that stream ends
     * the shell after the one command. Without root, Runtime.exec runs it directly and splits it
     * on whitespace. The caller owns the returned process and must read its output or destroy it.
     */
    public Process execCommand(String cmd) throws IOException {
        Process process = null;
        if (isRooted()) {
            process = Runtime.getRuntime().exec("su");
            PrintStream out = null;
            try {
                out = new PrintStream(new BufferedOutputStream(process.getOutputStream(), 8192));
                out.println(cmd);
                out.flush();
            } finally {
                if (out != null)
                    out.close();
            }
        } else {
            process = Runtime.getRuntime().exec(cmd);
        }
        return process;
    }

    /**
     * Divides by 1000 per step, not 1024, and stops at GB; for example 1,234,567 bytes becomes
     * 1234.567 KB, then 1.234567 MB, printed as 1.2MB with no space before the unit.
     */
    public String formatSize(long sizeByte) {
        float size = sizeByte;
        String unit = "B";
        if (size >= 1000) {
            size = size / 1000;
            unit = "KB";

            if (size >= 1000) {
                size = size / 1000;
                unit = "MB";
            }

            if (size >= 1000) {
                size = size / 1000;
                unit = "GB";
            }
        }

        // The pattern keeps one decimal and at least one integer digit, so 512 bytes prints as
        // 512.0B.
        DecimalFormat df = new DecimalFormat("#0.0");
        StringBuilder newSize = new StringBuilder(df.format(size));
        if (unit != null) {
            newSize.append(unit);
        }
        return newSize.toString();
    }

    /**
     * Captures the whole window as drawn, using the decor view's drawing cache, and writes it as a
     * JPEG at quality 100 to the path from CacheManager.getBugDir. The path is returned whether or
     * not the write succeeded.
     */
    public String saveScreenshot(Activity activity) {
        String fileLoc = CacheManager.getInstance().getBugDir(activity);
        View decorView = activity.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap ssBitmap = decorView.getDrawingCache();
        File saveFile = new File(fileLoc);
        FileOutputStream ssFos = null;
        try {
            ssFos = new FileOutputStream(saveFile);
            ssBitmap.compress(Bitmap.CompressFormat.JPEG, 100, ssFos);
            ssFos.flush();
        } catch (FileNotFoundException e) {
            getInstance().logException(TAG, e);
        } catch (IOException e) {
            getInstance().logException(TAG, e);
        } catch (Exception e) {
            getInstance().logException(TAG, e);
        } finally {
            try {
                ssFos.close();
                ssBitmap.recycle();
            } catch (IOException e) {
                getInstance().logException(TAG, e);
            } catch (Exception e) {
                getInstance().logException(TAG, e);
            }
            // Turning the cache off in finally keeps the view from holding a drawing cache after
            // this call, whether or not the write failed.
            decorView.destroyDrawingCache();
            decorView.setDrawingCacheEnabled(false);
        }
        return fileLoc;
    }

    /**
     * Dumps the logcat buffer into the path from CacheManager.getLogPath and returns that path
     * whatever the outcome. First the output of execCommand is copied line by line. If the file is
     * then missing or under 1000 bytes, logcat is made to redirect into the file itself, first
     * through execCommand and then through a plain shell.
     */
    public String saveLogcat(Context context) {
        String logFile = CacheManager.getInstance().getLogPath(context);
        Process process = null;
        BufferedReader bufferedReader = null;
        FileWriter fileWriter = null;
        try {
            // -d dumps the current buffer and exits, which lets the read loop end; -v time puts a
            // timestamp on each line.
            process = execCommand("logcat -v time -d");
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 8192);
            fileWriter = new FileWriter(logFile);

            String line = null;
            // readLine strips line terminators, so a newline is written back after each line.
            while ((line = bufferedReader.readLine()) != null) {
                fileWriter.write(line);
                fileWriter.write("\n");
            }
            fileWriter.flush();
        } catch (IOException e) {
            getInstance().logException(TAG, e);
        } catch (Exception e) {
            getInstance().logException(TAG, e);
        } finally {
            try {
                if (bufferedReader != null) bufferedReader.close();
                if (fileWriter != null) fileWriter.close();
                if (process != null) {
                    process.destroy();
                }
            } catch (IOException e) {
                getInstance().logException(TAG, e);
            } catch (Exception e) {
                getInstance().logException(TAG, e);
            }
        }
        // If the copied log is missing or too small, let logcat write the file itself
        if (!CacheManager.getInstance().fileExists(logFile) || 
                CacheManager.getInstance().getFileLength(logFile) < 1000) {
            try {
                process = execCommand("logcat -v time -d > " + logFile);
                // The su shell writes the file; it is waited for before destroy.
                process.waitFor();
            } catch (IOException e) {
                getInstance().logException(TAG, e);
            } catch (Exception e) {
                getInstance().logException(TAG, e);
            } finally {
                if (process != null) {
                    process.destroy();
                }
            }
        }
        // Last attempt: run the redirect through a plain shell
        if (!CacheManager.getInstance().fileExists(logFile) || 
                CacheManager.getInstance().getFileLength(logFile) < 1000) {
            PrintStream out = null;
            try {
                process = Runtime.getRuntime().exec("/system/bin/sh");
                try {
                    out = new PrintStream(new BufferedOutputStream(process.getOutputStream(), 8192));
                    // Sent through the shell's stdin so the shell, not Runtime.exec, handles the >
                    // redirect.
                    out.println("logcat -v time -d > " + logFile);
                    out.flush();
                } finally {
                    if (out != null)
                        out.close();
                }
                // Closing stdin above ends the shell after the command, so waitFor returns once
                // logcat has finished writing the file.
                process.waitFor();
            } catch (IOException e) {
                getInstance().logException(TAG, e);
            } catch (Exception e) {
                getInstance().logException(TAG, e);
            } finally {
                if (process != null) {
                    process.destroy();
                }
            }
        }
        return logFile;
    }

    /**
     * Error level, with full stack trace.
     */
    public void logException(String tag, Exception e) {
        Log.e(tag, Log.getStackTraceString(e));
    }

    public void logMessage(String tag, String message) {
        // Also logged at error level, so plain messages appear alongside logged exceptions.
        Log.e(tag, message);
    }

    /**
     * Checks the permission against this app's own package; any exception, including one from a
     * null context, is logged and reads as not granted.
     */
    public boolean checkPermission(Context context, String permission) {
        boolean granted = false;
        try {
            PackageManager pm = context.getPackageManager();
            if (PackageManager.PERMISSION_GRANTED == pm.checkPermission(permission, context.getPackageName())) {
                granted = true;
            }
        } catch (Exception e) {
            getInstance().logException(TAG, e);
        }
        return granted;
    }

    /**
     * Takes the input in kilohertz and divides by 1000 per step, so 2,400,000 becomes 2400.0 MHz
     * and then prints as 2.4GHz.
     */
    public String formatFrequency(long freq) {
        float freq2 = freq;
        String unit = "KHz";
        if (freq2 >= 1000) {
            freq2 = freq2 / 1000;
            unit = "MHz";

            if (freq2 >= 1000) {
                freq2 = freq2 / 1000;
                unit = "GHz";
            }

            if (freq2 >= 1000) {
                freq2 = freq2 / 1000;
                unit = "THz";
            }
        }

        DecimalFormat df = new DecimalFormat("#0.0");
        StringBuilder newfreq = new StringBuilder(df.format(freq2));
        if (unit != null) {
            newfreq.append(unit);
        }

        return newfreq.toString();
    }

    public void reset() {
        instance = null;
    }

    /**
     * Rooted means an su process started and exited with status 0 after being sent echo and exit.
     * A failure to start su throws, is logged, and returns false. waitFor blocks the calling
     * thread until su exits.
     */
    public boolean isRooted() {
        boolean rooted = false;
        try {
            Process process = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.writeBytes("echo hello\n");
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
            if (process.exitValue() == 0) {
                rooted = true;
            }
            // Closes the su process's streams.
            process.destroy();
        } catch (IOException e) {
            getInstance().logException(TAG, e);
        } catch (InterruptedException e) {
            getInstance().logException(TAG, e);
        } catch (Exception e) {
            getInstance().logException(TAG, e);
        }
        return rooted;
    }
}
