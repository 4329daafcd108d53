/*
 * Positive button of the install prompt. It holds the values openOrInstallApp chose and, on click,
 * closes the dialog and starts ApkUpdater.downloadApk with them, so nothing downloads until the
 * user agrees.
 */
package com.tencent.bugly.util2;

import android.content.Context;
import android.content.DialogInterface;

final class InstallClickListener implements DialogInterface.OnClickListener {
    final Context context;

    final String downloadUrl;

    final String appKey;

    final String appName;

    InstallClickListener(Context context, String downloadUrl, String key, String name) {
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.appKey = key;
        this.appName = name;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ApkUpdater.downloadApk(context, downloadUrl, appKey, appName);
    }
}
