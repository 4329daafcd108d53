/*
 * Applies a tap in the screencast fps list. The row becomes the single selection, its label text
 * is saved through SettingsUtil, and the activity finishes.
 */
package com.tencent.bugly.ui.view.settings;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.bugly.ui.adapter.SingleChoiceAdapter;
import com.tencent.bugly.util2.SettingsUtil;

class ScreencastFpsListener implements AdapterView.OnItemClickListener {

	final OptionScreencastFps activity;
	final SingleChoiceAdapter selection;

	ScreencastFpsListener(OptionScreencastFps activity, SingleChoiceAdapter selection) {
		this.activity = activity;
		this.selection = selection;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selection.selectItem(position);

		// The value stored is the row's label text, not its position.
		final String text = (String) parent.getItemAtPosition(position);

		SettingsUtil.saveScreencastFps(activity, text);

		activity.finish();
	}
}
