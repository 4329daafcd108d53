/*
 * Forwards each checked-state change to onScreencastToggled on the held FunctionActivity_, passing
 * the button and its new state unchanged; it keeps no other state.
 */
package com.tencent.bugly.ui.view.menu;

import android.widget.CompoundButton;

final class ScreencastToggleListener implements CompoundButton.OnCheckedChangeListener {
    final FunctionActivity_ activity;

    ScreencastToggleListener(FunctionActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.activity.onScreencastToggled(buttonView, isChecked);
    }
}
