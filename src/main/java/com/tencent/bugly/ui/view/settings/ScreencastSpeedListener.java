/*
 * Applies a tap in the screencast speed list. The row becomes the single selection, its label text
 * is saved through SettingsUtil, and the activity finishes right after.
 */
package com.tencent.bugly.ui.view.settings;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.bugly.ui.adapter.SingleChoiceAdapter;
import com.tencent.bugly.util2.SettingsUtil;

class ScreencastSpeedListener implements AdapterView.OnItemClickListener {

	final OptionScreencastSpeed activity;
	final SingleChoiceAdapter selection;

	ScreencastSpeedListener(OptionScreencastSpeed activity, SingleChoiceAdapter selection) {
		this.activity = activity;
		this.selection = selection;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selection.selectItem(position);

		// The value stored is the label text itself, not the position.
		final String text = (String) parent.getItemAtPosition(position);

		SettingsUtil.saveScreencastSpeed(activity, text);

		activity.finish();
	}
}
