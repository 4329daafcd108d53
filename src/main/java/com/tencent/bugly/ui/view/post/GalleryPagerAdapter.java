/*
 * Feeds the capture gallery's ViewPager from the activity's images list, using the static
 * imageCount as the page count. Each page is inflated from a layout and tagged with its image
 * path. When editable is set, the page is wired to the activity's edit and delete listeners. The
 * tags let getItemPosition find pages again after the list changes.
 */
package com.tencent.bugly.ui.view.post;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.bugly.R;

class GalleryPagerAdapter extends PagerAdapter {

    final BugPostCaptureActivity activity;

    GalleryPagerAdapter(final BugPostCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return BugPostCaptureActivity.imageCount;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returns the current index of the page's path, or -2 (PagerAdapter.POSITION_NONE) when
        // the path is gone. The pager then destroys that page and rebuilds it after a delete.
        Object tag = ((View) object).getTag();
        for (int i = 0; i < BugPostCaptureActivity.imageCount; i++) {
            if (tag.equals(activity.images.get(i))) {
                return i;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        // With no images, null is returned and nothing is added to the container.
        if (activity.images != null &&
            BugPostCaptureActivity.imageCount > 0) {
            view =
                activity.getLayoutInflater().inflate(
                    R.layout.bug_post_gallery_item, null);

            ImageView iv = view.findViewById(R.id.imageView);
            ImageLoader.getInstance().displayImage("file://" + activity.images.get(position), iv);

            ImageButton btn =
                view.findViewById(R.id.imageButton);
            if (activity.editable) {
                iv.setOnClickListener(activity.editListener);
                btn.setOnClickListener(activity.deleteListener);
            } else {
                btn.setVisibility(View.GONE);
            }

            view.setTag(activity.images.get(position));
            container.addView(view);
        }

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are identified by the view itself, which is exactly what instantiateItem returns.
        return view == object;
    }
}
