/*
 * Turns a tap on a logcat buffer row into a saved setting: the row's checkbox flips, and its new
 * state is stored for the buffer whose label matches.
 */
package com.tencent.bugly.ui.view.settings;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.bugly.R;
import com.tencent.bugly.ui.adapter.ViewHolder;
import com.tencent.bugly.util2.SettingsUtil;

class LogcatBufferListener implements AdapterView.OnItemClickListener {

	final OptionLogcat logcat;

	LogcatBufferListener(OptionLogcat activity) {
		this.logcat = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each row view must carry a ViewHolder tag, or the cast fails.
		final ViewHolder holder = (ViewHolder) view.getTag();

		// Toggle before reading, so the value saved is the new state.
		holder.checkBox.toggle();
		final boolean isChecked = holder.checkBox.isChecked();
		final String label = (String) parent.getItemAtPosition(position);

		// A label matching no buffer string flips the checkbox but saves nothing.
		if (logcat.getString(R.string.settings_option_logcat_buffer_main).equals(label)) {
			SettingsUtil.saveLogcatBufferMain(logcat.getBaseContext(), isChecked);
		}
		else if (logcat.getString(R.string.settings_option_logcat_buffer_system).equals(label)) {
			SettingsUtil.saveLogcatBufferSystem(logcat.getBaseContext(), isChecked);
		}
		else if (logcat.getString(R.string.settings_option_logcat_buffer_events).equals(label)) {
			SettingsUtil.saveLogcatBufferEvents(logcat.getBaseContext(), isChecked);
		}
		else if (logcat.getString(R.string.settings_option_logcat_buffer_radio).equals(label)) {
			SettingsUtil.saveLogcatBufferRadio(logcat.getBaseContext(), isChecked);
		}
	}
}
