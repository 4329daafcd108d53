/*
 * Shows a tooltip anchored to the activity's container, with bold white text on the red button
 * colour, and keeps the returned view in activity.tipView. It then brings the tooltip layout to
 * the front, makes it visible and schedules DelayedHideRunnable to remove the tip after 3000 ms.
 */
package com.tencent.bugly.ui.view.post;

import android.os.Handler;
import android.text.Html;
import android.view.View;

import com.nhaarman.supertooltips.ToolTip;
import com.tencent.bugly.R;

class ToolTipRunnable implements Runnable {
    final BugPostCaptureActivity activity;

    ToolTipRunnable(final BugPostCaptureActivity act) {
        this.activity = act;
    }

    @Override
    public void run() {
        activity.tipView =
            activity.tipLayout
                .showToolTipForView(
                    new ToolTip()
                        .withText(
                            Html.fromHtml("<font color='#ffffff'><b>" + "点击图片进行涂鸦" + "</b></font>"))
                        .withColor(
                            activity.getResources().getColor(
                                R.color.btn_style_red_normal))
                        .withShadow(), activity.container);

        activity.tipLayout.bringToFront();
        activity.tipLayout.setVisibility(View.VISIBLE);
        // A Handler created with no arguments binds to the current thread's Looper, so this must
        // run on a thread that has one, such as the UI thread.
        new Handler().postDelayed(new DelayedHideRunnable(this), 3000);
    }
}
