// Stand-in for the maker's push settings (com.tencent.android.tpush): the device token is the one
// the last successful register broadcast carried, kept in the app's preferences; "" before that.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    private static final String PREFS = "xgpush_standin";

    public static String getToken(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("token", "");
    }

    static void saveToken(Context context, String token) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("token", token).commit();
    }
}
