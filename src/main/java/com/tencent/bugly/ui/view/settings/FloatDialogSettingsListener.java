package com.tencent.bugly.ui.view.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

class FloatDialogSettingsListener implements DialogInterface.OnClickListener {
    final CaptureFloatCheckListener checkListener;

    FloatDialogSettingsListener(CaptureFloatCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * Opens the system screen where the overlay permission for this app is granted; the stored
     * setting stays on.
     */
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        OptionCapture activity = this.checkListener.activity;
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
    }
}
