package com.tencent.bugly.util2;

import android.content.Context;

/**
 * Converts dp to pixels for the screen's density, rounded to the nearest pixel.
 */
public class DensityUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
