package com.tencent.bugly.plugin.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.R;
import com.tencent.bugly.util.SystemUtils;
import com.tencent.bugly.util2.FileUtils;
import com.tencent.bugly.util2.SettingsUtil;

import java.io.File;
import java.io.FileOutputStream;

public class ScreenshotPlugin {

    /**
     * Takes a screenshot with screencap (through su when the device is rooted) and saves it as a
     * JPEG of the capture level's quality in the report folder. Returns its path, null on failure.
     */
    public static String takeScreenshot(Context context) {
        String path = FileUtils.createTimestampedPath(context, ".jpg");
        File png = new File(path.substring(0, path.length() - 4) + ".png");
        try {
            SystemUtils.getInstance().execCommand("screencap -p " + png.getAbsolutePath()).waitFor();
            if (png.length() == 0) {
                png.delete();
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(png.getAbsolutePath());
            if (bitmap == null) {
                // not decodable here: the PNG is kept under the report's image name
                return png.renameTo(new File(path)) ? path : null;
            }
            String level = SettingsUtil.getCaptureLevel(context);
            int quality = level.equals(context.getString(R.string.settings_option_high)) ? 100
                    : level.equals(context.getString(R.string.settings_option_low)) ? 50 : 80;
            try (FileOutputStream out = new FileOutputStream(path)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            bitmap.recycle();
            png.delete();
            return path;
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
            png.delete();
            return null;
        }
    }
}
