/*
 * Removes the capture screen's tooltip by calling removeTip on the activity reached through the
 * ToolTipRunnable that scheduled it.
 */
package com.tencent.bugly.ui.view.post;

class DelayedHideRunnable implements Runnable {
    final ToolTipRunnable tooltipTask;

    DelayedHideRunnable(final ToolTipRunnable task) {
        this.tooltipTask = task;
    }

    @Override
    public void run() {
        tooltipTask.activity.removeTip();
    }
}
