/*
 * Cancel button of the MIUI floating-window dialog. It dismisses the dialog, stores floating
 * capture as off and unchecks floatBox, which calls CaptureFloatCheckListener again with false and
 * stores off once more.
 */
package com.tencent.bugly.ui.view.settings;

import android.content.DialogInterface;

import com.tencent.bugly.util2.SettingsUtil;

class FloatDialogCancelListener implements DialogInterface.OnClickListener {
    final CaptureFloatCheckListener checkListener;
    
    FloatDialogCancelListener(CaptureFloatCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SettingsUtil.setFloatCapture(this.checkListener.activity.getBaseContext(), false);
        this.checkListener.activity.floatBox.setChecked(false);
    }
}
