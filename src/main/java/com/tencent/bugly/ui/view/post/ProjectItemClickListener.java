/*
 * On a tap in the project list, marks the row in the adapter, stores the tapped Project's name and
 * pretty name as the task project settings, and closes the picker activity.
 */
package com.tencent.bugly.ui.view.post;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.bugly.model.Project;
import com.tencent.bugly.ui.adapter.TapdListAdapter;
import com.tencent.bugly.util2.SettingsUtil;

class ProjectItemClickListener implements AdapterView.OnItemClickListener {
    final BugPostTaskActivity activity;
    final TapdListAdapter adapter;
    
    ProjectItemClickListener(BugPostTaskActivity activity, TapdListAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        this.adapter.selectItem(position);
        // The cast requires the list's adapter to hold Project items at every position.
        Project project = (Project)parent.getItemAtPosition(position);
        SettingsUtil.setTaskProjectName(this.activity, project.getName());
        SettingsUtil.setTaskPrettyName(this.activity, project.getPrettyName());
        this.activity.finish();
    }
}
