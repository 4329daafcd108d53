/*
 * Reacts to the floating-capture checkbox. Checking it saves the setting as on, logs a stat event
 * and, on MIUI, shows a dialog whose buttons are FloatDialogSettingsListener and
 * FloatDialogCancelListener. Unchecking saves the setting as off.
 */
package com.tencent.bugly.ui.view.settings;

import android.app.AlertDialog;
import android.widget.CompoundButton;

import com.tencent.bugly.d.device.DeviceHelper;
import com.tencent.bugly.util2.SettingsUtil;
import com.tencent.stat.StatService;

class CaptureFloatCheckListener implements CompoundButton.OnCheckedChangeListener {
    final OptionCapture activity;
    
    CaptureFloatCheckListener(OptionCapture activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if(isChecked) {
            // Acts only when the stored value was off, so refreshCheckStates re-checking an
            // enabled box shows no dialog and logs no event.
            if(!SettingsUtil.isFloatCaptureEnabled(this.activity.getBaseContext())) {
                SettingsUtil.setFloatCapture(this.activity.getBaseContext(), true);
                if(DeviceHelper.isMiui()) {
                    new AlertDialog.Builder(this.activity).setTitle("提示").setMessage("MIUI需要在系统中进行设置才能显示悬浮窗！").setPositiveButton("设置", new FloatDialogSettingsListener(this)).setNegativeButton("取消", new FloatDialogCancelListener(this)).create().show();
                }

                StatService.trackCustomEvent(this.activity, "capture_float", new String[0]);
            }
            return;
        }

        SettingsUtil.setFloatCapture(this.activity.getBaseContext(), false);
    }
}
