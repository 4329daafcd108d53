/*
 * Keeps the shake-capture setting and the shake options row of OptionCapture in step with the
 * shake checkbox. Checking shows the row that opens OptionCaptureShake. Unchecking stores off and
 * removes the row from the layout with GONE.
 */
package com.tencent.bugly.ui.view.settings;

import android.view.View;
import android.widget.CompoundButton;

import com.tencent.bugly.util2.SettingsUtil;
import com.tencent.stat.StatService;

class CaptureShakeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final OptionCapture activity;
    
    CaptureShakeCheckListener(OptionCapture activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if(isChecked) {
            // Saved and counted only on a real off-to-on change, not when refreshCheckStates
            // re-checks the stored setting.
            if(!SettingsUtil.isShakeCaptureEnabled(this.activity.getBaseContext())) {
                SettingsUtil.setShakeCapture(this.activity.getBaseContext(), true);
                StatService.trackCustomEvent(this.activity, "capture_shake", new String[0]);
            }
            this.activity.shakeOptionView.setVisibility(View.VISIBLE);
            return;
        }

        // Writes off every time, even if off is already stored.
        SettingsUtil.setShakeCapture(this.activity.getBaseContext(), false);
        this.activity.shakeOptionView.setVisibility(View.GONE);
    }
}
