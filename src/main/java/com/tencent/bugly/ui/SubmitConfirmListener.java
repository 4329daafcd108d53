/*
 * Dialog button handler for BugViewSubmitActivity that dismisses the dialog and calls
 * saveDelayed(false, true).
 */
package com.tencent.bugly.ui;

import android.content.DialogInterface;

class SubmitConfirmListener implements  DialogInterface.OnClickListener {

		final BugViewSubmitActivity activity;

		SubmitConfirmListener(BugViewSubmitActivity activity)
		{
			this.activity = activity;
		}
		
		public void onClick(DialogInterface dialog,int which) {
			dialog.dismiss();
			activity.saveDelayed(false,true);
		}
	}
