package com.tencent.bugly.util;

import android.content.Context;

public class DeviceStateManager {
    private static String TAG = "GLSurfaceUtils";

    private static DeviceStateManager instance = null;
    private int state = 0;
    private boolean enabled = false;
    private Context context;

    public static DeviceStateManager getInstance() {
        if (instance == null) {
            instance = new DeviceStateManager();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Only clears the static reference. The next getInstance returns a new object with state 0,
     * enabled false and no context.
     */
    public void resetInstance() {
        instance = null;
    }

}
