/*
 * Handles the floating icon's long-click action: plays a launch sound and opens the bug submit
 * screen.
 */
package com.tencent.bugly.service;

import android.content.Intent;

import com.tencent.bugly.ui.BugViewSubmitActivity;
import com.tencent.bugly.ui.view.OnIconActionListener;
import com.tencent.bugly.util2.SoundPlayer;

class FloatSubmitListener implements OnIconActionListener {
    final FloatViewService service;

    FloatSubmitListener(FloatViewService service) {
        this.service = service;
    }

    public void onAction(boolean clicked) {
        SoundPlayer.playLaunchSound(service);
        Intent intent = new Intent();
        intent.setClass(this.service, BugViewSubmitActivity.class);
        // A Service context has no task of its own, so the activity needs NEW_TASK to start.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.service.startActivity(intent);
    }
}
