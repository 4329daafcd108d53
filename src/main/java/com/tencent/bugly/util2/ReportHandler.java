/*
 * Runs the device report for any message ReportTask posts, whatever its content, on the thread
 * whose looper this handler was created with.
 */
package com.tencent.bugly.util2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

final class ReportHandler extends Handler {
    final Context context;

    ReportHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        DailyReporter.reportDeviceInfo(context);
    }
}
