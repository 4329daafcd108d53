/*
 * Marks the tapped priority row and stores its label through SettingsUtil.
 * BugPostTapdOptionActivity compares that label to preselect the row the next time it opens.
 */
package com.tencent.bugly.ui.view.post;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.bugly.ui.adapter.SingleChoiceAdapter;
import com.tencent.bugly.util2.SettingsUtil;

class PriorityItemClickListener implements AdapterView.OnItemClickListener {
    final SingleChoiceAdapter adapter;
    final BugPostTapdOptionActivity activity;

    PriorityItemClickListener(final BugPostTapdOptionActivity act,
                   final SingleChoiceAdapter adapter) {
        this.activity = act;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView,
                            final View view,
                            final int position,
                            final long id) {
        adapter.selectItem(position);
        String priority = (String) adapterView.getItemAtPosition(position);
        // The choice is saved immediately on each tap, so the last tap wins and leaving the screen
        // needs no extra step.
        SettingsUtil.setPriority(activity, priority);
    }
}
