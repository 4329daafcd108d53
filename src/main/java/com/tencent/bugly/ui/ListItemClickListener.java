/*
 * Opens BugViewPostActivity for the tapped row of UploadListFragment's list. It passes the upload
 * id that the row shows in its R.id.id text view as the "id" extra.
 */
package com.tencent.bugly.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.R;

class ListItemClickListener implements AdapterView.OnItemClickListener{
	
	final UploadListFragment fragment;
	
	ListItemClickListener(UploadListFragment fragment)
	{
		this.fragment = fragment;
	}
	
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// The id is read from the row's view, not the adapter data, so it is whatever text
		// uploadToMap bound there, for example "42".
		TextView idView=v.findViewById(R.id.id);
		String uploadId=idView.getText().toString();

		Intent intent = new Intent(fragment.getActivity().getBaseContext(),BugViewPostActivity.class);
		intent.putExtra("id", uploadId);
		fragment.startActivity(intent);
		LogUtils.d(uploadId);
	}
}
