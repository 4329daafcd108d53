/*
 * Opens one of six fixed apps chosen by number, or, when it is not installed, asks the user and
 * downloads its APK for install. openOrInstallApp maps the choice to a label, a file key and a
 * package name. The install button passes the download URL to downloadApk. downloadApk sets up the
 * shared notification builder and manager in static fields, clears any earlier file and starts an
 * async HTTP download. That download's handler updates the notification and calls installApk when
 * done. downloadApk must run before the handler's callbacks, since they read those static fields.
 */
package com.tencent.bugly.util2;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.R;
import com.tencent.bugly.ui.BuglyActivity_;
import com.tencent.bugly.util.CacheManager;

import java.io.File;

public class ApkUpdater {

    /**
     * Shared with DownloadHandler, which changes and reposts this builder; each downloadApk call
     * replaces it, so only the latest download's notification state is kept.
     */
    static NotificationCompat.Builder notificationBuilder;
    static NotificationManager notificationManager;

    /**
     * which is 1 to 6; any other value falls to default and leaves name, key and pack as empty
     * strings.
     */
    public static void openOrInstallApp(Context context, int which) {
        String name = "";
        String key = "";
        String pack = "";
        switch (which) {

            case 1:
                name = context.getString(R.string.others_catlog);
                key = "catlog";
                pack = "com.example.logcat";
                break;
            case 2:
                name = context.getString(R.string.others_terminal);
                key = "terminal";
                pack = "org.example.androidterm";
                break;
            case 3:
                name = context.getString(R.string.others_osmonitor);
                key = "osmonitor";
                pack = "com.example.osmonitor";
                break;
            case 4:
                name = context.getString(R.string.others_filemanager);
                key = "filemanager";
                pack = "net.micode.fileexplorer";
                break;
            case 5:
                name = context.getString(R.string.others_hiapn);
                key = "hiapn";
                pack = "net.hidroid.hiapn.cn";
                break;
            case 6:
                name = context.getString(R.string.others_gt);
                key = "gt";
                pack = "com.tencent.wstt.gt";
                break;

            default:
                break;
        }

        // The key picks the file name, e.g. key "gt" gives a path ending in gt.apk, and the result
        // goes through SettingsUtil.serverUrl before use.
        String downloadUrl = SettingsUtil.serverUrl(context, "http://downloads.example/media/apk/" + key + ".apk");

        // A non-null launch intent means the package is installed, so it is opened instead of
        // offered for download.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pack);

        if (intent != null) {
            context.startActivity(intent);
        } else {
            new AlertDialog.Builder(context).setTitle("提示").setMessage("你还没有安装：" + name + "\n是否下载安装？")
                    .setPositiveButton("安装", new InstallClickListener(context, downloadUrl, key, name))
                    .setNegativeButton("取消", new DismissListener()).create().show();
        }

    }

    /**
     * Opens the system installer by sending a VIEW intent for the file with the APK MIME type.
     */
    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }


    public static void downloadApk(final Context context, String url, String key, String name) {

        // Both statics are set here before the download starts because DownloadHandler's onStart
        // reads them.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationBuilder = new NotificationCompat.Builder(context);

        notificationBuilder.setSmallIcon(R.drawable.icon_download_downloading);
        // Ongoing keeps the notice from being swiped away while the download runs; onFailure turns
        // this off again.
        notificationBuilder.setOngoing(true);
        notificationBuilder.setAutoCancel(true);
        // Below Honeycomb a content intent is set, so tapping the notice opens BuglyActivity_ in a
        // new task.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            Intent hangIntent = new Intent(context, BuglyActivity_.class);
            hangIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent hangPendingIntent = PendingIntent.getActivity(context, 0, hangIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(hangPendingIntent);
        }

        // The APK goes into the update subfolder under the base directory, named by key, e.g.
        // update/terminal.apk.
        final String filePath = FileUtils.getOrCreateDir(context, "update") + File.separator + key + ".apk";

        File file = new File(filePath);

        // An earlier download for the same key is removed so the new response is written to a
        // fresh file.
        if (file.exists()) {
            CacheManager.getInstance().deleteRecursively(file);
        }
        LogUtils.e(url);
        // Returns at once; progress, success and failure arrive on DownloadHandler.
        new com.loopj.android.http.AsyncHttpClient().get(url, new DownloadHandler(file, name, context));

    }
}
