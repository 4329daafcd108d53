/*
 * Acts like the cancel button: it closes the dialog and unchecks the screencast box, so confirming
 * the notice also leaves recording off.
 */
package com.tencent.bugly.ui.view.menu;

import android.content.DialogInterface;

class ScreencastConfirmListener implements DialogInterface.OnClickListener {
    final FunctionActivity activity;

    ScreencastConfirmListener(FunctionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.screencastCheckBox.setChecked(false);
    }
}
