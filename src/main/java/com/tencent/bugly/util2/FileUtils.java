/*
 * Resolves and manages the app's working folders and the files in them. getBuglyDir picks one base
 * folder and caches it in a static field. It uses internal files storage when external storage is
 * not mounted, and otherwise the first candidate sdcard path where a bugly folder exists after
 * mkdirs. getOrCreateDir and getBugDir build subfolders under it, and ApkUpdater stores downloads
 * there. The other helpers make timestamped names, copy with a root attempt first and then a plain
 * copy, move by rename, and list or delete files by suffix.
 */
package com.tencent.bugly.util2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.lidroid.xutils.util.LogUtils;
import com.stericson.RootTools.RootTools;
import com.tencent.bugly.d.device.DeviceHelper;
import com.tencent.bugly.util.CacheManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileUtils {

    /**
     * Cached by getBuglyDir on first call and never reset, so later storage changes are not picked
     * up.
     */
    private static String baseDir = null;

    /**
     * File.length gives 0 for a missing file; a null path throws, is logged, and also gives 0.
     */
    public static long getFileSize(String filePath) {
        long size = 0;
        try {
            File f = new File(filePath);
            size = f.length();
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
        return size;
    }

    public static String getTimestamp() {
        // yyyyMMddHHmmss gives a 14-digit string that sorts in time order; two calls in the same
        // second return the same value.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        return sdf.format(new Date());
    }

    public static String getBugDir(Context context) {


        return getOrCreateDir(context, "bug");
    }

    /**
     * Queries the DATA column for a content URI. Any exception is caught below, including one from
     * a null cursor or an empty result.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String result = null;

        Cursor cursor = null;

        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, proj, null, null, null);

            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(columnIndex);


        } catch (Exception e) {
            // Fall back to the raw URI path when the media query fails
            LogUtils.d(Log.getStackTraceString(e));
            result = uri.getPath();
        } finally {
            // Closed in finally, so the cursor is freed whether the query worked or fell back.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Timestamp plus suffix inside the bug folder, e.g. suffix .png gives bug/<timestamp>.png; two
     * calls within one second get the same path.
     */
    public static String createTimestampedPath(Context context, String suffix) {

        String timestamp = getTimestamp();

        String fileName = timestamp + suffix;

        String bugDir = getBugDir(context);

        return bugDir + File.separator + fileName;

    }

    public static String createTimestampedPathIn(String path, String suffix) {

        String timestamp = getTimestamp();

        String fileName = timestamp + suffix;

        return path + File.separator + fileName;

    }

    /**
     * Deletes every file with the given suffix in the bug folder except one whose path equals
     * name, compared as a whole path ignoring case; a null name deletes nothing.
     */
    public static void deleteOtherFiles(Context context, String postfix, String name) {
        if (name != null) {

            List<String> paths = CacheManager.getInstance().listFilePathsWithSuffix(getBugDir(context), postfix);

            for (int i = 0, size = paths.size(); i < size; i++) {

                String pathCurrent = paths.get(i);

                if (name.equalsIgnoreCase(pathCurrent)) continue;

                CacheManager.getInstance().deleteRecursively(new File(pathCurrent));

            }


        }
    }

    /**
     * Tries RootTools first; if it reports failure, the CacheManager copy runs and its result is
     * returned. The overwrite and move flags reach only the root copy.
     */
    public static boolean copyFile(String fromPath, String destPath, boolean overwrite, boolean move) {

        boolean copied = RootTools.copyFile(fromPath, destPath, overwrite, move);
        if (!copied)
            return CacheManager.getInstance().copyFile(fromPath, destPath);

        return copied;

    }

    public static String getScreenshotDir() {

        // DeviceHelper.isMiui selects DCIM, otherwise Pictures; the Screenshots folder is only
        // named here, not created.
        String photoFlag = DeviceHelper.isMiui() ? Environment.DIRECTORY_DCIM : Environment.DIRECTORY_PICTURES;

        File publicDirectory = Environment.getExternalStoragePublicDirectory(photoFlag);

        File screenshotDir = new File(publicDirectory, "Screenshots");

        LogUtils.d(screenshotDir.getAbsolutePath());

        return screenshotDir.getAbsolutePath();
    }

    public static String getBuglyDir(Context context) {

        if (baseDir != null)
            return baseDir;

        baseDir = context.getFilesDir().getPath() + File.separator + "bugly";

        // Without mounted external storage the base is the app's internal files folder, created if
        // absent.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = new File(baseDir);
            if (!file.exists())
                file.mkdirs();
            return baseDir;
        }

        // Candidates are tried in order, and the last is the platform's external storage
        // directory.
        String[] dirs = {"/sdcard", "/mnt/sdcard", "/mnt/sdcard2", "/mnt/ext_sdcard", "/storage/sdcard0",
                "/storage/sdcard1", "/mnt/sdcard/tencent", Environment.getExternalStorageDirectory().getAbsolutePath()};

        /*Iterate through dirs*/
        for (int i = 0; i < dirs.length; i++) {
            String tmpDir = dirs[i] + File.separator + "bugly";
            File file = new File(tmpDir);
            file.mkdirs();
            // The first candidate that exists after mkdirs wins. If none does, baseDir keeps the
            // internal path set above, which was not created on this branch.
            if (file.exists()) {
                baseDir = tmpDir;
                break;
            }
        }
        return baseDir;
    }

    /**
     * Returns the absolute path of name under the base folder, creating it if needed; a failed
     * mkdirs is not reported.
     */
    public static String getOrCreateDir(Context context, String name) {

        File childDir = new File(getBuglyDir(context) + File.separator + name);

        if (!childDir.exists()) {

            childDir.mkdirs();
        }

        return childDir.getAbsolutePath();

    }

    /**
     * Keeps the path from its first bugly segment and puts /sdcard/ in front, e.g.
     * /storage/sdcard0/bugly/bug/a.png becomes /sdcard/bugly/bug/a.png. Null or empty input comes
     * back unchanged.
     */
    public static String getSdcardBuglyPath(String absolutePath) {

        if (absolutePath == null || absolutePath.equals("")) return absolutePath;

        int index = absolutePath.indexOf("bugly");

        return "/sdcard/" + absolutePath.substring(index);

    }

    /**
     * Moves the file into the destPath folder, made if missing, keeping its name. renameTo does
     * not move across file systems, and a failure is only logged.
     */
    public static void moveFile(String sourcePath, String destPath) {

        File sourceFile = new File(sourcePath);

        File destDir = new File(destPath);
        if (!destDir.exists())
            destDir.mkdirs();

        File destFile = new File(destPath + File.separator + sourceFile.getName());

        if (!sourceFile.renameTo(destFile)) {
            LogUtils.d("fail to rename file path: " + sourcePath + " to: " + destPath + sourceFile.getName());
        }
    }

    /**
     * Absolute paths of direct subfolders only; a missing or unreadable path gives an empty list
     * because listFiles returns null.
     */
    public static List listSubDirs(String path) {

        List<String> subDirs = new ArrayList<>();

        File pathFile = new File(path);

        File[] subFiles = pathFile.listFiles();

        if (subFiles != null) {
            for (File subFile : subFiles) {
                if (subFile.isDirectory()) {
                    subDirs.add(subFile.getAbsolutePath());
                }
            }
        }
        return subDirs;
    }

    /**
     * True when at least one file with the suffix is found; a null list counts as none.
     */
    public static boolean hasFiles(String dir, String postfix) {

        List<String> paths = CacheManager.getInstance().listFilePathsWithSuffix(dir, postfix);

        return paths != null && paths.size() > 0;

    }
}
