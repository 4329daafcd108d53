/*
 * Reads a bugid extra from each start intent and runs a SaveTask for it one second later, on the
 * main thread where onStart runs.
 */
package com.tencent.bugly.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class SaveService extends Service {
	public SaveService() {
	}

	private void openBugDelayed(String bugid) {
		new Handler().postDelayed(new SaveTask(this, bugid), 1000L);
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A start with a null intent does nothing.
		if(intent != null) {
			String bugid = intent.getStringExtra("bugid");
			this.openBugDelayed(bugid);
		}

	}
}
