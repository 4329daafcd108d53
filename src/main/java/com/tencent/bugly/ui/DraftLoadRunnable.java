/*
 * Restores the draft bug from its file, refreshes the captures only if a bug path is then set, and
 * always hides the progress toast.
 */
package com.tencent.bugly.ui;

class DraftLoadRunnable implements Runnable {
		final BugViewDraftActivity activity;
		
		DraftLoadRunnable(BugViewDraftActivity activity)
		{
			this.activity = activity;
		}
		
		public void run() {
			activity.restoreBugFromFile();
			if (activity.bugPath != null)
				activity.refreshCaptures();
			activity.dismissProgressToast();
		}
	}
