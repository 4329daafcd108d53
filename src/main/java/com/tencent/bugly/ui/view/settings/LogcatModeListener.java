/*
 * Handles a tap in the logcat mode list. The tapped row becomes the single selection, its label is
 * saved as the mode, and each of the two known modes logs a custom analytics event.
 */
package com.tencent.bugly.ui.view.settings;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.bugly.R;
import com.tencent.bugly.util2.SettingsUtil;
import com.tencent.bugly.ui.adapter.SingleChoiceAdapter;
import com.tencent.stat.StatService;

class LogcatModeListener implements AdapterView.OnItemClickListener {

	final OptionLogcat logcat;
	final SingleChoiceAdapter selection;

	LogcatModeListener(OptionLogcat activity, SingleChoiceAdapter selection) {
		this.logcat = activity;
		this.selection = selection;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selection.selectItem(position);

		final String mode = (String) parent.getItemAtPosition(position);

		SettingsUtil.saveLogcatMode(logcat, mode);

		// Other labels are saved but send no event. The match is on localized text, so saved modes
		// and string resources must agree.
		if (mode.equals(logcat.getString(R.string.settings_option_logcat_mode_system))) {
			StatService.trackCustomEvent(logcat, "log_buffer");
		}
		else if (mode.equals(logcat.getString(R.string.settings_option_logcat_mode_monitor))) {
			StatService.trackCustomEvent(logcat, "log_monitor");
		}
	}
}
