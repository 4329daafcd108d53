/*
 * Dialog button handler that dismisses the dialog and closes the doodle activity without saving.
 */
package com.tencent.bugly.ui.view.post;

import android.content.DialogInterface;

class DoodleExitDialogListener implements DialogInterface.OnClickListener {
    final BugPostDoodleActivity activity;

    DoodleExitDialogListener(final BugPostDoodleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int whichButton) {
        dialogInterface.dismiss();
        activity.finish();
    }
}
