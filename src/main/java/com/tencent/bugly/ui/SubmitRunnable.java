/*
 * Reads the title, description and notify text from BugPostActivity's edit fields and stores the
 * notify text in settings. It then saves the bug from the files under bugPath and finishes the
 * page. When sending with an uploadId set, it first marks that Upload row as processing, which
 * drops it from UploadListFragment's list, since that query keeps only rows whose processing flag
 * is false.
 */
package com.tencent.bugly.ui;

import android.util.Log;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.model.Upload;
import com.tencent.bugly.util2.SettingsUtil;

import java.io.File;

class SubmitRunnable implements Runnable {

		final BugPostActivity activity;
		/**
		 * Passed on to saveBug, and also gates the processing-flag update below.
		 */
		final boolean send;
		/**
		 * Handed to finishPage once saveBug returns.
		 */
		final boolean closeWhenDone;

		SubmitRunnable(BugPostActivity activity,boolean send,boolean closeWhenDone)
		{
			this.activity = activity;
			this.send = send;
			this.closeWhenDone = closeWhenDone;
		}
		
		public void run() {
			String title = activity.titleEdit.getText().toString();
			String desc=activity.descEdit.getText().toString();
			
			String notify = activity.notifyEdit.getText().toString();
			
			SettingsUtil.saveNotify(activity,notify);
			
			if ( this.send && activity.uploadId != null ) {
				// Any exception in this block is only logged, so saveBug still runs afterwards.
				try {
					Upload upload = activity.dbUtils.findById(Upload.class, activity.uploadId );
					upload.setProcessing(true);
					activity.dbUtils.update(upload);
				} catch (DbException e) {
					LogUtils.e(Log.getStackTraceString(e));
				}catch (Exception e) {
					LogUtils.e(Log.getStackTraceString(e));
				}
			}
			
			// File.listFiles returns null when bugPath does not name a directory, and that value
			// is passed to saveBug as it is.
			activity.saveBug(activity.getBaseContext(),new File(activity.bugPath).listFiles(),activity.bugPath,title,desc,notify,this.send);
			activity.finishPage(this.closeWhenDone);
		}

	}
