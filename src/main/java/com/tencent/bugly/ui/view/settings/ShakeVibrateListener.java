/*
 * Vibrates for 500 ms on each shake the detector reports, giving feedback while the threshold is
 * tuned in OptionCaptureShake.
 */
package com.tencent.bugly.ui.view.settings;

import com.tencent.bugly.service.ActionCallback;

class ShakeVibrateListener implements ActionCallback {
    final OptionCaptureShake activity;
    
    ShakeVibrateListener(OptionCaptureShake activity) {
        this.activity = activity;
    }

    @Override
    public void onShake() {
        this.activity.vibrator.vibrate(500);
    }
}
