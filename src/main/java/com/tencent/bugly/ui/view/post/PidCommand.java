/*
 * Receives the output of the pidof command that BugReportFetchTask runs. It stores the first
 * space-separated token of each non-empty line in the task's pid field. Completion and termination
 * are only logged.
 */
package com.tencent.bugly.ui.view.post;

import com.lidroid.xutils.util.LogUtils;
import com.stericson.RootTools.execution.Command;

class PidCommand extends Command {
    final BugReportFetchTask reportTask;

    PidCommand(final BugReportFetchTask task, final int id,
               final String... command) {
        super(id, command);
        this.reportTask = task;
    }

    @Override
    public void commandCompleted(int id, int exitCode) {
        LogUtils.d("commandCompleted");
    }

    @Override
    public void commandOutput(int id, String line) {
        LogUtils.e(line);
        // pidof can print several pids on one line, and only the first is kept. A later non-empty
        // line overwrites an earlier value.
        if (line != null && !line.equals("")) {
            reportTask.pid = line.split(" ")[0];
        }
        LogUtils.e("pid: " + reportTask.pid);
    }

    @Override
    public void commandTerminated(int id, String reason) {
        LogUtils.d("commandTerminated");
    }

}
