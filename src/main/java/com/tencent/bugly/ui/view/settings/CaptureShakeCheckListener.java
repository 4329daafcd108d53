package com.tencent.bugly.ui.view.settings;

import android.view.View;
import android.widget.CompoundButton;

import com.tencent.bugly.util2.SettingsUtil;
import com.tencent.stat.StatService;

/**
 * Saves the shake toggle and shows the shake options row only while shake capture is on.
 */
class CaptureShakeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final OptionCapture activity;
    
    CaptureShakeCheckListener(OptionCapture activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if(isChecked) {
            SettingsUtil.setShakeCapture(this.activity.getBaseContext(), Boolean.valueOf(true));
            this.activity.shakeOptionView.setVisibility(View.VISIBLE);
            // The stats event is sent only when the toggle is switched on.
            StatService.trackCustomEvent(this.activity, "capture_shake", new String[0]);
            return;
        }

        SettingsUtil.setShakeCapture(this.activity.getBaseContext(), Boolean.valueOf(false));
        this.activity.shakeOptionView.setVisibility(View.GONE);
    }
}
