/*
 * Timer task that runs on the Timer's own thread and sends the handler a message with what 1, so
 * the report itself runs on the handler's thread.
 */
package com.tencent.bugly.util2;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

final class ReportTask extends TimerTask {
    final Handler handler;

    ReportTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);

    }
}
