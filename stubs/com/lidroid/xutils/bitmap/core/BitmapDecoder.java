// Stand-in for xUtils' BitmapDecoder: decodes an image file sampled down (by powers of two) to about
// the requested size, so large screenshots do not use full-size memory.
package com.lidroid.xutils.bitmap.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder {
    /** Returns null when the file cannot be decoded; config null keeps the decoder's default. */
    public static Bitmap decodeSampledBitmapFromFile(String path, BitmapSize size, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= size.getWidth() && options.outHeight / (sample * 2) >= size.getHeight())
            sample *= 2;
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        if (config != null) options.inPreferredConfig = config;
        return BitmapFactory.decodeFile(path, options);
    }
}
