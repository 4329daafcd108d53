/*
 * Applies a tap in the screencast quality list. The row becomes the single selection, its label
 * text is saved through SettingsUtil, and the activity finishes right after.
 */
package com.tencent.bugly.ui.view.settings;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.bugly.ui.adapter.SingleChoiceAdapter;
import com.tencent.bugly.util2.SettingsUtil;

class ScreencastQualityListener implements AdapterView.OnItemClickListener {

	final OptionScreencastQualy activity;
	final SingleChoiceAdapter selection;

	ScreencastQualityListener(OptionScreencastQualy activity, SingleChoiceAdapter selection) {
		this.activity = activity;
		this.selection = selection;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selection.selectItem(position);

		final String text = (String) parent.getItemAtPosition(position);

		SettingsUtil.saveScreencastQuality(activity, text);

		// Closing here means one tap both chooses and confirms.
		activity.finish();
	}
}
