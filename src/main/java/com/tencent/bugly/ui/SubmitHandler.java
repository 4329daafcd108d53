/*
 * Message handler for BugViewSubmitActivity. On what 0 it registers a new SystemDialogReceiver for
 * close-system-dialogs broadcasts and refreshes the view; on what 1 it refreshes, hides the
 * progress toast and shows the result.
 */
package com.tencent.bugly.ui;

import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.tencent.bugly.service.SystemDialogReceiver;

class SubmitHandler extends Handler {

		final BugViewSubmitActivity activity;

		SubmitHandler(BugViewSubmitActivity activity)
		{
			this.activity = activity;
		}
		
		public void handleMessage(Message msg) {
			// Messages with any other what value are ignored.
			switch (msg.what)
			{
			case 0:
				activity.dialogReceiver = new SystemDialogReceiver();
				activity.registerReceiver(activity.dialogReceiver,new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
				
				activity.refreshView();
				break;
			case 1:
				activity.refreshView();
				activity.dismissProgressToast();
				activity.showResult();
				break;
			}

		}
	}
