/*
 * Opens BugPostVideoActivity for a tapped row of the screencast list. It passes, as the path
 * extra, the entry at that position in the list given to the constructor.
 */
package com.tencent.bugly.ui.view.post;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class ScreencastItemClickListener implements AdapterView.OnItemClickListener {
    final BugPostScreencastActivity activity;
    final List<String> items;

    ScreencastItemClickListener(final BugPostScreencastActivity activity,
                                final List<String> list) {
        this.activity = activity;
        this.items = list;
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView,
                            final View view,
                            final int position,
                            final long id) {
        Intent intent = new Intent();
        // Positions index the constructor's list directly, so that list must hold String paths in
        // the same order as the rows shown.
        intent.putExtra("path", items.get(position));
        intent.setClass(activity, BugPostVideoActivity.class);
        activity.startActivity(intent);
    }
}
