/*
 * Logcat settings screen with two lists. The first is a single-choice list of logcat modes handled
 * by LogcatModeListener. The second is a multiple-choice list of the main, system, events and
 * radio buffers handled by LogcatBufferListener. onCreate builds both lists, then marks the stored
 * mode by its text and each buffer by its own enabled flag.
 */
package com.tencent.bugly.ui.view.settings;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.bugly.R;
import com.tencent.bugly.ui.BaseActivity;
import com.tencent.bugly.ui.adapter.MultipleChoiceAdapter;
import com.tencent.bugly.ui.adapter.SingleChoiceAdapter;
import com.tencent.bugly.util2.SettingsUtil;

import java.util.ArrayList;

public class OptionLogcat extends BaseActivity {
    /**
     * Selects the first row whose text equals the string resource resId, and does nothing if no
     * row matches. Because the label is resolved through getString, each buffer flag is tied to
     * its displayed label, not to a fixed position.
     */
    private void selectMatchingItem(MultipleChoiceAdapter adapter, int resId) {
        int count = adapter.getCount();
        int i;
        for (i = 0; i < count; ++i) {
            String item = (String) adapter.getItem(i);
            if (this.getString(resId).equals(item)) {
                adapter.selectItem(i);
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.settings_option_logcat);
        this.setTitle(R.string.settings_logcat_home);
        ((TextView) this.findViewById(R.id.textTips)).setText(this.getText(R.string.settings_logcat_tips));
        ListView optionList = (ListView) this.findViewById(R.id.listViewMode);
        ArrayList options = new ArrayList();
        options.add(this.getString(R.string.settings_option_logcat_mode_system));
        options.add(this.getString(R.string.settings_option_logcat_mode_monitor));
        SingleChoiceAdapter modeAdapter = new SingleChoiceAdapter(this, options);
        optionList.setAdapter(modeAdapter);
        optionList.setOnItemClickListener(new LogcatModeListener(this, modeAdapter));

        int count = modeAdapter.getCount();
        int i;
        for (i = 0; i < count; ++i) {
            // The stored mode is the label text itself. The loop uses break instead of return
            // because the buffer list is set up after it.
            if (modeAdapter.getItem(i).equals(SettingsUtil.getLogcatMode(this))) {
                modeAdapter.selectItem(i);
                break;
            }
        }

        optionList = (ListView) this.findViewById(R.id.listViewBuffer);
        options = new ArrayList();
        options.add(this.getString(R.string.settings_option_logcat_buffer_main));
        options.add(this.getString(R.string.settings_option_logcat_buffer_system));
        options.add(this.getString(R.string.settings_option_logcat_buffer_events));
        options.add(this.getString(R.string.settings_option_logcat_buffer_radio));
        MultipleChoiceAdapter bufferAdapter = new MultipleChoiceAdapter(this, options);
        optionList.setAdapter(bufferAdapter);
        optionList.setOnItemClickListener(new LogcatBufferListener(this));

        // Each flag is checked on its own, so any combination from none to all four buffers can
        // start selected.
        if (SettingsUtil.isMainBufferEnabled(this)) {
            this.selectMatchingItem(bufferAdapter, R.string.settings_option_logcat_buffer_main);
        }

        if (SettingsUtil.isSystemBufferEnabled(this)) {
            this.selectMatchingItem(bufferAdapter, R.string.settings_option_logcat_buffer_system);
        }

        if (SettingsUtil.isEventsBufferEnabled(this)) {
            this.selectMatchingItem(bufferAdapter, R.string.settings_option_logcat_buffer_events);
        }

        if (SettingsUtil.isRadioBufferEnabled(this)) {
            this.selectMatchingItem(bufferAdapter, R.string.settings_option_logcat_buffer_radio);
        }
    }
}
