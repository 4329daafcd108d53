/*
 * Shows a short toast with the share-failed string when a(d) is called, after logging its
 * argument's field b. A call to a(Object) shows the share-succeeded string, and the no-argument
 * a() does nothing.
 */
package com.tencent.bugly.ui;

import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.R;
import com.tencent.tauth.b;
import com.tencent.tauth.d;

class ShareListener implements b {
		
		final BugViewPostActivity activity;
		
		ShareListener(BugViewPostActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void a() {
		}

		@Override
		public void a(d e) {
			LogUtils.e(e.b);
			Toast.makeText(activity.getBaseContext(), R.string.share_result_failed,Toast.LENGTH_SHORT).show();
		}

		@Override
		public void a(Object response) {
			Toast.makeText(activity.getBaseContext(), R.string.share_result_succeed,Toast.LENGTH_SHORT).show();
		}
	}
