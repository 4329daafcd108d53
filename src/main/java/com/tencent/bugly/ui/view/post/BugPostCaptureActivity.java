/*
 * Pages through the report's JPEG captures (path extra) with GalleryPagerAdapter. When the
 * editable extra is true (the default) each page opens the doodle screen on tap and has a delete
 * button, and a tooltip points this out for three seconds. Coming back from the doodle screen
 * (request 0) rebuilds the pages so the edited image is shown.
 */
package com.tencent.bugly.ui.view.post;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nhaarman.supertooltips.ToolTipView;
import com.tencent.bugly.R;
import com.tencent.bugly.ui.BaseActivity;
import com.tencent.bugly.util.CacheManager;

import java.util.List;

public class BugPostCaptureActivity extends BaseActivity {

    /**
     * Page count read by GalleryPagerAdapter; kept equal to images.size().
     */
    static int imageCount = 0;
    List<String> images;
    ViewPager viewPager;
    GalleryPagerAdapter pagerAdapter;
    TextView indexText;
    View container;
    ToolTipRelativeLayout tipLayout;
    ToolTipView tipView;
    boolean editable;
    EditClickListener editListener;
    DeleteClickListener deleteListener;
    private String path;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bug_post_capture);

        setTitle(R.string.screen_capture_title);

        path = getIntent().getStringExtra("path");
        editable = getIntent().getBooleanExtra("editable", true);
        editListener = new EditClickListener(this);
        deleteListener = new DeleteClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indexText = (TextView) findViewById(R.id.indexText);
        container = findViewById(R.id.container);
        tipLayout = (ToolTipRelativeLayout) findViewById(R.id.tipLayout);

        viewPager.setOnPageChangeListener(new CapturePageChangeListener(this));
        container.setOnTouchListener(new CaptureTouchListener(this));
        refreshImages(0);

        if (editable && imageCount > 0) {
            new Handler().postDelayed(new ToolTipRunnable(this), 500);
        }
    }

    /**
     * Reloads the image list and rebuilds every page, then shows the page at index.
     */
    private void refreshImages(int index) {
        images = CacheManager.getInstance().listFilePathsWithSuffix(path, ".jpg");
        imageCount = images.size();
        pagerAdapter = new GalleryPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(index);
        indexText.setText((imageCount > 0 ? viewPager.getCurrentItem() + 1 : 0) + "/" + imageCount);
    }

    void removeTip() {
        if (tipView != null) {
            tipView.remove();
            tipView = null;
        }
        tipLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            refreshImages(viewPager.getCurrentItem());
        }
    }
}
