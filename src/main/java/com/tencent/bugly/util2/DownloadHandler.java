/*
 * Receives the APK download started by ApkUpdater.downloadApk and drives its status notice through
 * ApkUpdater's static builder and manager, all under notification id 51800323. onStart posts an
 * indeterminate progress notice. onSuccess opens the installer and removes that notice. onFailure
 * turns it into an error notice that can be dismissed.
 */
package com.tencent.bugly.util2;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.R;

import java.io.File;

import org.apache.http.Header;

final class DownloadHandler extends com.loopj.android.http.FileAsyncHttpResponseHandler {
    final String title;

    final Context context;

    /**
     * The parent handler writes the response body to file; name becomes the notification title.
     */
    DownloadHandler(File file, String name, Context context) {
        super(file);
        this.title = name;
        this.context = context;
    }

    @Override
    public void onProgress(int bytesWritten, int totalSize) {

        super.onProgress(bytesWritten, totalSize);
        LogUtils.d(bytesWritten + "/" + totalSize);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, File file) {
        LogUtils.d("onSuccess: " + file.getPath());
        ApkUpdater.installApk(context, file);
        // Same id as in onStart, so this removes the progress notice.
        ApkUpdater.notificationManager.cancel(51800323);


    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
        LogUtils.e(Log.getStackTraceString(throwable));
        ApkUpdater.notificationBuilder.setContentText("下载失败，请稍后再试!");
        // Max 0 with indeterminate false removes the progress bar from the notice.
        ApkUpdater.notificationBuilder.setProgress(0, 0, false);
        ApkUpdater.notificationBuilder.setOngoing(false);
        ApkUpdater.notificationBuilder.setSmallIcon(R.drawable.icon_download_error);

        ApkUpdater.notificationManager.notify(51800323, ApkUpdater.notificationBuilder.build());
    }

    @Override
    public void onStart() {
        super.onStart();

        ApkUpdater.notificationBuilder.setContentTitle(title);
        ApkUpdater.notificationBuilder.setContentText("正在下载，下载完成后将自动安装。");
        ApkUpdater.notificationBuilder.setProgress(0, 0, true);
        ApkUpdater.notificationManager.notify(51800323, ApkUpdater.notificationBuilder.build());

    }
}
