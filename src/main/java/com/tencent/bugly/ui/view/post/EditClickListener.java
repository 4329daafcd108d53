/*
 * Hides the tooltip, then opens BugPostDoodleActivity for the image on the current page. This
 * happens only when CommonUtils accepts the path as an image and FileUtils reports a size above
 * 10000; otherwise a toast is shown instead.
 */
package com.tencent.bugly.ui.view.post;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.bugly.util2.CommonUtils;
import com.tencent.bugly.util2.FileUtils;

public class EditClickListener implements View.OnClickListener {

    final BugPostCaptureActivity activity;

    public EditClickListener(final BugPostCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.removeTip();
        String path =
            activity.images.get(activity.viewPager.getCurrentItem());
        if (CommonUtils.isValidImage(path) &&
            FileUtils.getFileSize(path) > 10000) {
            ImageLoader.getInstance().clearMemoryCache();
            Intent intent = new Intent();
            intent.putExtra("path", path);
            intent.setClass(activity, BugPostDoodleActivity.class);
            // Request code 0 identifies this launch in the capture activity's result callback.
            activity.startActivityForResult(intent, 0);
        } else {
            Toast.makeText(activity, "该图片异常，不能编辑！",
                           Toast.LENGTH_SHORT).show();
        }
    }
}
