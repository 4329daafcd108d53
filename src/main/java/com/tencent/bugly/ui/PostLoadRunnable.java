/*
 * Restores the posted bug from its file. If a bug path is then set, it hides the notify section
 * when the notify text is null or empty, and it always dismisses the progress toast.
 */
package com.tencent.bugly.ui;

import android.view.View;

import com.tencent.bugly.R;

class PostLoadRunnable implements Runnable {

		final BugViewPostActivity activity;
		
		PostLoadRunnable(BugViewPostActivity activity)
		{
			this.activity = activity;
		}
		
		public void run() {
			activity.restoreBugFromFile();
			if (activity.bugPath != null) {
				// Null and empty text both set the section to GONE; any other text leaves its
				// visibility as it was.
				if ( activity.notifyText == null ) activity.findViewById(R.id.layBugNotify).setVisibility(View.GONE);
				else if ( activity.notifyText.equals("") )  activity.findViewById(R.id.layBugNotify).setVisibility(View.GONE);
			}
			activity.dismissProgressToast();
		}
	}
