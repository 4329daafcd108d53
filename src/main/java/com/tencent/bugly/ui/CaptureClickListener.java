/*
 * Handles a tap on BugPostActivity's capture control: it clears the tooltip and opens an image
 * picker. If starting the picker throws, it opens a content chooser instead. Either way it records
 * a custom stats event.
 */
package com.tencent.bugly.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.util.LogUtils;
import com.tencent.stat.StatService;

class CaptureClickListener implements View.OnClickListener
{
	
    final BugPostActivity activity;

	CaptureClickListener(BugPostActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.removeTooltip();
		try {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			// Request code 0 marks a result from the pick action, and 1 marks one from the
			// fallback chooser, so the activity can tell the two paths apart.
			activity.startActivityForResult(intent, 0);
		} catch (Exception e) {
			LogUtils.e(Log.getStackTraceString(e));
			// fall back to a generic file chooser
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent = Intent.createChooser(intent, "选择文件");
			activity.startActivityForResult(intent, 1);
		}
		StatService.trackCustomEvent(activity, "capture_manual");
	}
	
}
