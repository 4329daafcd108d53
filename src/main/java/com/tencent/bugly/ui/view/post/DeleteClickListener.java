/*
 * Deletes the image on the current gallery page, both from disk and from the activity's image
 * list. It then updates the shared imageCount, the index label and the pager, and closes the
 * activity once no images remain.
 */
package com.tencent.bugly.ui.view.post;

import android.view.View;
import android.widget.Toast;

import com.tencent.bugly.util.CacheManager;

import java.io.File;

public class DeleteClickListener implements View.OnClickListener {

    final BugPostCaptureActivity activity;

    public DeleteClickListener(final BugPostCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final int index = activity.viewPager.getCurrentItem();
        File file = new File(activity.images.get(index));
        CacheManager.getInstance().deleteRecursively(file);
        activity.images.remove(index);
        // imageCount is static and is what GalleryPagerAdapter.getCount returns, so it must be
        // updated before notifyDataSetChanged runs.
        BugPostCaptureActivity.imageCount = activity.images.size(); // update
        // The label keeps the old index. For example, deleting page 3 of 5 shows 3/4.
        activity.indexText.setText((index + 1) + "/" +
                                   BugPostCaptureActivity.imageCount);
        activity.pagerAdapter.notifyDataSetChanged();
        Toast.makeText(activity.getBaseContext(), "删除成功", Toast.LENGTH_SHORT)
             .show();

        if (BugPostCaptureActivity.imageCount == 0) {
            activity.finish();
        }
    }
}
