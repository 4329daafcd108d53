/*
 * Saves the tapped Tapd project as the current choice and then closes the picker.
 */
package com.tencent.bugly.ui.view.post;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.bugly.model.Project;
import com.tencent.bugly.ui.adapter.TapdListAdapter;
import com.tencent.bugly.util2.SettingsUtil;

class TapdItemClickListener implements AdapterView.OnItemClickListener {
    final TapdListAdapter adapter;
    final BugPostTapdActivity activity;

    TapdItemClickListener(final BugPostTapdActivity act,
                          final TapdListAdapter adapter) {
        this.activity = act;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView,
                            final View view,
                            final int position,
                            final long id) {
        adapter.selectItem(position);

        Project project = (Project) adapterView.getItemAtPosition(position);
        // Both the name and the pretty name are stored. The name is what BugPostTapdActivity
        // compares on its next start to preselect a row.
        SettingsUtil.setTapdProjectName(activity, project.getName());
        SettingsUtil.setTapdPrettyName(activity, project.getPrettyName());

        activity.finish();
    }
}
