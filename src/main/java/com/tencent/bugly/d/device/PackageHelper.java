package com.tencent.bugly.d.device;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipFile;

public class PackageHelper {

    /**
     * {versionName, versionCode, buildTime} of an installed package, "Unknown" for what cannot be
     * read. The build time is that of classes.dex in the package's APK (as the About screen reads
     * its own), else the APK file's time, else the last update time.
     */
    public static String[] getPackageVersionInfo(Context context, String packageName) {
        String[] info = {"Unknown", "Unknown", "Unknown"};
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo.versionName != null) info[0] = packageInfo.versionName;
            info[1] = String.valueOf(packageInfo.versionCode);
            long time = packageInfo.lastUpdateTime;
            String apk = packageInfo.applicationInfo == null ? null : packageInfo.applicationInfo.sourceDir;
            if (apk != null && new File(apk).isFile()) {
                time = new File(apk).lastModified();
                try (ZipFile zip = new ZipFile(apk)) {
                    time = zip.getEntry("classes.dex").getTime();
                } catch (Exception e) {
                    // not a readable APK: the file time stays
                }
            }
            if (time > 0) info[2] = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
        } catch (Exception e) {
            // package not installed
        }
        return info;
    }
}
