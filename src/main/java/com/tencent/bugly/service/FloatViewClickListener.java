/*
 * Handles a tap on the floating icon. When capture is enabled, it hides the icon and starts a
 * ServiceCheckThread, which captures and then restores the icon.
 */
package com.tencent.bugly.service;

import com.tencent.bugly.ui.view.OnIconActionListener;
import com.tencent.bugly.util2.SettingsUtil;

class FloatViewClickListener implements OnIconActionListener {
    final FloatViewService service;

    FloatViewClickListener(FloatViewService service) {
        this.service = service;
    }

    public void onAction(boolean clicked) {
        if(SettingsUtil.isCaptureEnabled(this.service.getBaseContext())) {
            FloatViewService.floatView.hide();
            new ServiceCheckThread(this).start();
        }

    }
}
