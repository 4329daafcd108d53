/*
 * Runnable whose only action is removing the tooltip of BugPostActivity.
 */
package com.tencent.bugly.ui;

class FinishRunnable implements Runnable {
		
		final BugPostActivity activity;
		FinishRunnable (BugPostActivity activity)
		{
			this.activity = activity;
		}
		public void run() {
			activity.removeTooltip();
		}
	}
