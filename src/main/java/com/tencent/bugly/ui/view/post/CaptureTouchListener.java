/*
 * Forwards every touch on the view it is attached to into the activity's ViewPager and returns
 * whether the pager consumed it, so gestures on that view drive the pager.
 */
package com.tencent.bugly.ui.view.post;

import android.view.MotionEvent;
import android.view.View;

class CaptureTouchListener implements View.OnTouchListener {
    final BugPostCaptureActivity activity;

    CaptureTouchListener(final BugPostCaptureActivity act) {
        this.activity = act;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return activity.viewPager.dispatchTouchEvent(event);
    }
}
