package com.tencent.bugly.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class RootUtils {
    /**
     * True while the active network is a connected Wifi network.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
