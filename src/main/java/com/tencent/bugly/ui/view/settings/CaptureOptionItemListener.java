/*
 * Handles a tap on a capture-level row by marking it selected in the single-choice adapter and
 * saving the row's own string as the capture level. OptionCapture.onCreate later compares that
 * string to restore the selection.
 */
package com.tencent.bugly.ui.view.settings;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.bugly.ui.adapter.SingleChoiceAdapter;
import com.tencent.bugly.util2.SettingsUtil;

class CaptureOptionItemListener implements AdapterView.OnItemClickListener {
    final OptionCapture activity;
    final SingleChoiceAdapter adapter;
    
    CaptureOptionItemListener(OptionCapture activity, SingleChoiceAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        this.adapter.selectItem(position);
        SettingsUtil.setCaptureLevel(this.activity, ((String)parent.getItemAtPosition(position)));
    }
}
