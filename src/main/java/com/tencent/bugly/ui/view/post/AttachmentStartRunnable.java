/*
 * Creates a new BugReportFetchTask, stores it in the activity's refreshTask field in place of any
 * earlier one, and starts it.
 */
package com.tencent.bugly.ui.view.post;

class AttachmentStartRunnable implements Runnable {
    final BugPostAttachmentActivity activity;

    AttachmentStartRunnable(final BugPostAttachmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshTask = new BugReportFetchTask(activity);
        activity.refreshTask.execute();
    }
}
