package com.tencent.bugly.ui.view;

import android.support.v4.view.ViewPager;

/**
 * Keeps WhatsNewActivity's currentPage on the selected page, so its touch handler knows when a
 * left swipe starts on the last page.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final WhatsNewActivity activity;

    PageChangeListener(WhatsNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentPage = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
