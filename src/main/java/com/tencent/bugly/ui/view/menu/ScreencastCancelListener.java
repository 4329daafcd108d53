/*
 * Closes the notice dialog and unchecks the screencast box, which runs onScreencastToggled with
 * false and clears both screen-record flags.
 */
package com.tencent.bugly.ui.view.menu;

import android.content.DialogInterface;

class ScreencastCancelListener implements DialogInterface.OnClickListener {
    final FunctionActivity activity;

    ScreencastCancelListener(FunctionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.screencastCheckBox.setChecked(false);
    }
}
