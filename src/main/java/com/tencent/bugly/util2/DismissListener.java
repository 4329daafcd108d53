/*
 * Dialog button listener that only dismisses the dialog; the install prompt uses it for its cancel
 * button.
 */
package com.tencent.bugly.util2;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
