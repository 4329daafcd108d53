/*
 * Runs the bugreport command through a root shell, sending its output to a timestamped text file
 * under the activity's path. It then polls every five seconds until the command has finished and
 * no bugreport process remains. State reaches the UI only through the activity's handler: 1 before
 * starting, 2 when done, 3 on cancellation. PidCommand fills the pid field, which is used to send
 * SIGINT if the task is cancelled; the partial file is then deleted.
 */
package com.tencent.bugly.ui.view.post;

import android.os.AsyncTask;
import android.util.Log;

import com.lidroid.xutils.util.LogUtils;
import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.exceptions.RootDeniedException;
import com.stericson.RootTools.execution.Command;
import com.stericson.RootTools.execution.CommandCapture;
import com.tencent.bugly.util.CacheManager;
import com.tencent.bugly.util2.FileUtils;
import com.tencent.bugly.util2.RootUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeoutException;

class BugReportFetchTask extends AsyncTask<String, Integer, String> {

    final BugPostAttachmentActivity activity;
    private boolean running;
    private String processName = "bugreport";
    /**
     * Written by PidCommand from the pidof output. It stays null if no non-empty line arrives.
     */
    String pid;

    BugReportFetchTask(final BugPostAttachmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs busybox from the app's files directory with a 10000 ms limit. The result reaches the
     * pid field through PidCommand.commandOutput, not through a return value.
     */
    private void queryPid() {
        String cmd = activity.getFilesDir() + File.separator + "busybox pidof " + processName;
        PidCommand command = new PidCommand(this, 0, cmd);
        RootUtils.runCommand(command, true, 10000);
    }

    protected String collectBugReport(String... params) {
        // Example: with a timestamp T the file is bugreport_T.txt inside activity.path, and the
        // shell line becomes "bugreport > <that file path>".
        String fileName = processName + "_" + FileUtils.getTimestamp() + ".txt";
        String filePath = activity.path + File.separator + fileName;
        String command = processName + " > " + filePath;
        LogUtils.d(command);

        Command cmd = null;
        // Failing to get the root shell or to queue the command leaves cmd null. The polling loop
        // then stops on its first pass and posts code 3.
        try {
            cmd =
                RootTools.getShell(RootUtils.checkRootAccess(true))
                    .add(new CommandCapture(0, command));

        } catch (TimeoutException e) {
            LogUtils.e(Log.getStackTraceString(e));
            if (cmd != null) {
                cmd.terminate("exception");
            }
            cmd = null;
        } catch (IOException e) {
            LogUtils.e(Log.getStackTraceString(e));
            if (cmd != null) {
                cmd.terminate("exception");
            }
            cmd = null;
        } catch (RootDeniedException e) {
            LogUtils.e(Log.getStackTraceString(e));
            if (cmd != null) {
                cmd.terminate("exception");
            }
            cmd = null;
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
            if (cmd != null) {
                cmd.terminate("exception");
            }
            cmd = null;
        }

        queryPid();

        long begin = System.currentTimeMillis();
        // running is set to true in onPreExecute and cleared on cancellation, on a null command
        // and on completion. Each pass sleeps five seconds, so a change is noticed within about
        // that delay.
        while (running) {
            if (isCancelled()) {
                // Stop bugreport and remove the partial output
                this.running = false;
                RootUtils.sendSigint(pid, RootUtils.checkRootAccess(true));
                RootUtils.killProcessByName(processName);
                CacheManager.getInstance().deleteRecursively(new File(filePath));
                break;
            } else {
                if (cmd == null) {
                    this.running = false;
                    this.onCancelled();
                } else {
                    // done once the command has finished and the process has exited
                    if (cmd.isFinished() &&
                        !RootTools.isProcessRunning(processName)) {
                        LogUtils.d("process finished...");
                        this.running = false;
                        activity.handler.sendEmptyMessage(2);
                    }
                }
                long cur = System.currentTimeMillis();
                // after five minutes, report the data as fetched anyway and stop polling
                if ((cur - begin) / (1000 * 60) > 5) {
                    this.running = false;
                    activity.handler.sendEmptyMessage(2);
                }

                try {
                    // An interrupt is swallowed; the next pass checks isCancelled again.
                    Thread.sleep(5 * 1000);
                } catch (InterruptedException e) {
                }
            }
        }

        return null;
    }

    protected void updateProgress(Integer... values) {

    }

    @Override
    protected String doInBackground(String... params) {
        return collectBugReport(params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Code 3 makes the activity hide its progress toast.
        activity.handler.sendEmptyMessage(3);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so running is already true when the polling
        // loop first reads it.
        activity.handler.sendEmptyMessage(1);
        this.running = true;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }
}
