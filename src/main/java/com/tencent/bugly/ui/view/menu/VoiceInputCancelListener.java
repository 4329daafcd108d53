/*
 * Closes the voice input dialog and unchecks the box, which re-runs onVoiceInputToggled with false
 * and stores voice input as off.
 */
package com.tencent.bugly.ui.view.menu;

import android.content.DialogInterface;

class VoiceInputCancelListener implements DialogInterface.OnClickListener {
    final FunctionActivity activity;

    VoiceInputCancelListener(FunctionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.voiceInputCheckBox.setChecked(false);
    }
}
