/*
 * Marks the tapped severity row and stores its label through SettingsUtil.
 * BugPostTapdOptionActivity compares this stored label to preselect the row next time. The
 * activity is not closed, so priority can be chosen on the same screen.
 */
package com.tencent.bugly.ui.view.post;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.bugly.ui.adapter.SingleChoiceAdapter;
import com.tencent.bugly.util2.SettingsUtil;

class SeverityItemClickListener implements AdapterView.OnItemClickListener {
    final SingleChoiceAdapter adapter;
    final BugPostTapdOptionActivity activity;

    SeverityItemClickListener(final BugPostTapdOptionActivity act,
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
        String severity = (String) adapterView.getItemAtPosition(position);
        SettingsUtil.setSeverity(activity, severity);
    }
}
