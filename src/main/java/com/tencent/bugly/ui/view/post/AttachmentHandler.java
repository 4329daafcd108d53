/*
 * Turns message codes from BugReportFetchTask into UI steps on BugPostAttachmentActivity. Code 1
 * shows a progress toast when fetching starts. Code 2 hides it, refreshes the file list and shows
 * a success toast. Code 3 only hides it after cancellation, and other codes are ignored.
 */
package com.tencent.bugly.ui.view.post;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class AttachmentHandler extends Handler {
    final BugPostAttachmentActivity activity;

    AttachmentHandler(final BugPostAttachmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
        case 1:
            activity.showToast("正在获取BugReport数据...");
            break;
        case 2:
            activity.dismissToast();
            activity.refreshList();
            Toast.makeText(activity, "获取BugReport数据成功!",
                           Toast.LENGTH_LONG).show();
            break;
        case 3:
            activity.dismissToast();
            break;
        default:
            break;
        }
    }
}
