/*
 * Decodes image files into bitmaps, either at a chosen sample size or scaled to an exact size, and
 * writes bitmaps back out as JPEG. Every decode shares one lazily built BitmapFactory.Options held
 * in a static field. Each call therefore sets the sample size again before decoding.
 */
package com.tencent.bugly.util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    private static int sampleSize = 1;

    private static int lastWidth = 0;

    private static int lastHeight = 0;

    private static String lastPath = null;

    private static int scaledWidth = 0;

    private static int scaledHeight = 0;

    /**
     * Built on first decode. RGB_565 uses two bytes a pixel, half of ARGB_8888, and inPurgeable
     * lets the decoded pixels be reclaimed.
     */
    private static BitmapFactory.Options decodeOptions;

    public static Bitmap decodeBitmap(String path) {
        return BitmapUtils.decodeBitmapWithSampleSize(path, 1);
    }

    /**
     * Returns null when the path is null, the file is missing, decoding fails or memory runs out.
     */
    public static Bitmap decodeBitmapWithSampleSize(String path, int sampleSize) {
        if (path == null) return null;

        File file = new File(path);
        if (!file.exists()) {
            LogUtils.d("decode iamge " + path + " not exists.");
            return null;
        }

        if (decodeOptions == null) {

            decodeOptions = new BitmapFactory.Options();
            decodeOptions.inPurgeable = true;
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        Bitmap bitmap = null;
        // Set on every call because the options object is shared; a sample size of 2 decodes a
        // 1000x800 image as 500x400.
        decodeOptions.inSampleSize = sampleSize;

        // The OutOfMemoryError is caught and logged, so a too-large image yields null instead of
        // ending the process.
        try {
            bitmap = BitmapFactory.decodeFile(path, decodeOptions);
        } catch (OutOfMemoryError error) {
            LogUtils.e("decode file oom" + path);
        }

        if (bitmap == null)
            LogUtils.d("decode file " + path + " failed.");

        return bitmap;
    }

    public static Bitmap decodeScaledBitmap(String path, int width, int height) {
        // Each call scales to the size it asks for
        scaledHeight = height;
        scaledWidth = width;

        Bitmap bitmap = decodeBitmap(path);
        if (bitmap != null) {

            // Scales the full-size decode to exactly width by height with filtering, without
            // keeping the aspect ratio.
            return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        } else return null;

    }

    /**
     * Writes the bitmap as JPEG at quality 100, creating the file if needed and overwriting any
     * existing content; null input does nothing and IO errors are only logged.
     */
    public static void saveBitmap(Bitmap bitmap, String savePath) {
        if (bitmap == null || savePath == null) return;

        File file = new File(savePath);
        try {
            if (!file.exists()) {

                if (!file.createNewFile()) LogUtils.e("create file failed: " + savePath);
            }
            LogUtils.d("save to " + savePath);

            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                // The close runs in finally, so the stream is released even if compress or flush
                // throws.
                out.close();
            }


        } catch (FileNotFoundException e) {
            LogUtils.e(Log.getStackTraceString(e));
        } catch (IOException e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
    }

}
