/*
 * Forwards each checked-state change to onLogcatToggled on the held FunctionActivity_, passing the
 * button and its new state unchanged; it keeps no other state.
 */
package com.tencent.bugly.ui.view.menu;

import android.widget.CompoundButton;

final class LogcatToggleListener implements CompoundButton.OnCheckedChangeListener {
    final FunctionActivity_ activity;

    LogcatToggleListener(FunctionActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.activity.onLogcatToggled(buttonView, isChecked);
    }
}
