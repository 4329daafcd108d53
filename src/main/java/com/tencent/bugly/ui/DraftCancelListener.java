/*
 * Dialog button handler for BugViewDraftActivity that dismisses the dialog, then calls saveDelayed
 * with both flags false.
 */
package com.tencent.bugly.ui;

import android.content.DialogInterface;

class DraftCancelListener implements DialogInterface.OnClickListener {
		final BugViewDraftActivity activity;
		
		DraftCancelListener(BugViewDraftActivity activity)
		{
			this.activity = activity;
		}
		
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			activity.saveDelayed(false,false);
		}
	}
