/*
 * Dialog button handler that dismisses the dialog, saves through the activity's doodleView and
 * then closes the activity. Saving runs before finish, so the save happens while the activity is
 * still alive.
 */
package com.tencent.bugly.ui.view.post;

import android.content.DialogInterface;

class DoodleSaveDialogListener implements DialogInterface.OnClickListener {
    final BugPostDoodleActivity activity;

    DoodleSaveDialogListener(final BugPostDoodleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int whichButton) {
        dialog.dismiss();
        activity.doodleView.saveToFile();
        activity.finish();
    }
}
