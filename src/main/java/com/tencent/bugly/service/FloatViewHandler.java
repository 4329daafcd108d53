/*
 * Acts on the what codes posted by FloatViewService and ServiceCheckThread: 0 shows the floating
 * icon again, 1 reports a successful capture and 2 reports a failed one. The handler is created in
 * the service's onCreate, so these Toasts and view calls run on the main thread.
 */
package com.tencent.bugly.service;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.tencent.bugly.R;
import com.tencent.bugly.ui.dialog.GuideWindow;
import com.tencent.bugly.util2.SettingsUtil;

class FloatViewHandler extends Handler {
    final FloatViewService service;

    FloatViewHandler(FloatViewService service) {
        this.service = service;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what) {
            case 0:
                FloatViewService.floatView.show();
                break;
            case 1:
                // A tip from resources is shown while the stored post-tip count is under 3;
                // otherwise a short fixed text is shown.
                if(SettingsUtil.getPostTipCount(this.service) < 3) {
                    Toast.makeText(this.service.getBaseContext(), R.string.post_tip, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this.service.getBaseContext(), "Bugly截图成功", Toast.LENGTH_SHORT).show();
                }

                // The guide is shown at most three times. For counts 0, 1 and 2 it shows, and the
                // stored count is raised by one each time.
                int guideCount = SettingsUtil.getGuideShowCount(this.service);
                if(guideCount < 3) {
                    GuideWindow.create(this.service, "点击通知栏可提交问题", Gravity.TOP | Gravity.CENTER_HORIZONTAL, null, Gravity.CENTER, null).show();
                    SettingsUtil.setGuideShowCount(this.service, guideCount + 1);
                }
                break;
            case 2:
                Toast.makeText(this.service.getBaseContext(), "Bugly截图失败", Toast.LENGTH_SHORT).show();
        }

    }
}
