/*
 * After an icon tap, this thread captures a screenshot, waits half a second, and posts code 0 so
 * FloatViewHandler shows the icon again. It posts only if FloatViewService is still running;
 * otherwise the icon stays hidden, as onDestroy left it.
 */
package com.tencent.bugly.service;

import android.util.Log;

import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.util2.CommonUtils;

class ServiceCheckThread extends Thread {
    final FloatViewClickListener listener;

    ServiceCheckThread(FloatViewClickListener listener) {
        this.listener = listener;
    }

    public void run() {
        this.listener.service.notifyCaptureResult();

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            LogUtils.e(Log.getStackTraceString(e));
        }

        boolean isRunning = CommonUtils.isServiceRunning(this.listener.service, FloatViewService.class);
        if(isRunning) {
            this.listener.service.handler.sendEmptyMessage(0);
        }

    }
}
