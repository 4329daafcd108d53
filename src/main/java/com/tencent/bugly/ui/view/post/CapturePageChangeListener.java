/*
 * Keeps the capture screen in step with paging. While a page scrolls the container is redrawn.
 * When a page is selected, the index label shows the 1-based position over the static imageCount;
 * for example, position 0 of 4 images shows 1/4.
 */
package com.tencent.bugly.ui.view.post;

import android.support.v4.view.ViewPager;

public class CapturePageChangeListener implements ViewPager.OnPageChangeListener {

    final BugPostCaptureActivity activity;

    public CapturePageChangeListener(final BugPostCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (activity.container != null) {
            activity.container.invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        activity.indexText.setText((position + 1) + "/" +
                          BugPostCaptureActivity.imageCount);
    }
}
