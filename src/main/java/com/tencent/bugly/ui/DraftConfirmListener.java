/*
 * Dialog button handler for BugViewDraftActivity that dismisses the dialog and calls
 * saveDelayed(true, false), differing from the cancel handler only in its first flag.
 */
package com.tencent.bugly.ui;

import android.content.DialogInterface;

class DraftConfirmListener implements DialogInterface.OnClickListener {
		
		final BugViewDraftActivity activity;
		
		DraftConfirmListener(BugViewDraftActivity activity)
		{
			this.activity = activity;
		}
		
		public void onClick(DialogInterface dialog,  int which) {
			dialog.dismiss();
			activity.saveDelayed(true,false);
		}
	}
