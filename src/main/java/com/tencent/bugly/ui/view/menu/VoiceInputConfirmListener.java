/*
 * Closes the voice input dialog and stores voice input as on; the box is already checked, so
 * nothing else needs to change.
 */
package com.tencent.bugly.ui.view.menu;

import android.content.DialogInterface;

import com.tencent.bugly.util2.SettingsUtil;

class VoiceInputConfirmListener implements DialogInterface.OnClickListener {
    final FunctionActivity activity;

    VoiceInputConfirmListener(FunctionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SettingsUtil.setVoiceInputEnabled(activity.getBaseContext(), true);
    }
}
