/*
 * Turns the message codes posted by FunctionActivity into long toasts: 0 for no root access, 1 for
 * unavailable logcat, and 2 and 3 for packet capture and screen recording notes. Unknown codes are
 * ignored.
 */
package com.tencent.bugly.ui.view.menu;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ToastHandler extends Handler {
    final FunctionActivity activity;

    ToastHandler(FunctionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The handler is built in onCreate on the main thread, so these toasts are shown there.
        switch (msg.what) {
            case 0:
                Toast.makeText(activity.getBaseContext(), "没有root权限，该功能不能使用！", Toast.LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(activity.getBaseContext(), "你的手机logcat功能不可用！", Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(activity.getBaseContext(), "启动Bugly后将自动开始抓包，直到进行提交操作。", Toast.LENGTH_LONG).show();
                break;
            case 3:
                Toast.makeText(activity.getBaseContext(), "启动Bugly后将自动开始屏幕录像，直到进行提交操作。", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }
}
