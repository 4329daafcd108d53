/*
 * Click handler for BugPostActivity whose only effect is removing the tooltip; the clicked view is
 * ignored.
 */
package com.tencent.bugly.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener
{

	final BugPostActivity activity;
	
	FinishClickListener (BugPostActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.removeTooltip();
	}
	
}
