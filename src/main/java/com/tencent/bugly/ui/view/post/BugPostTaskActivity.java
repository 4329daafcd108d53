/*
 * Lists the task projects from TaskProjectLoader through a TapdListAdapter, with clicks handled by
 * ProjectItemClickListener. It preselects the row whose name matches the stored task project name.
 */
package com.tencent.bugly.ui.view.post;

import android.os.Bundle;
import android.widget.ListView;

import com.tencent.bugly.R;
import com.tencent.bugly.model.Project;
import com.tencent.bugly.ui.BaseActivity;
import com.tencent.bugly.ui.adapter.TapdListAdapter;
import com.tencent.bugly.util2.SettingsUtil;
import com.tencent.bugly.util2.TaskProjectLoader;

public class BugPostTaskActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bug_post_listview);

        setTitle(R.string.bug_post_task);

        // Bind to list
        ListView lv = (ListView) findViewById(R.id.listView);
        TapdListAdapter adapter =
            new TapdListAdapter(TaskProjectLoader.getTaskProjects(this), this);

        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new ProjectItemClickListener(this, adapter));

        // A null stored name leaves every row unselected. Otherwise the first project with an
        // equal name is selected, so duplicates resolve to the earliest.
        String selectedPName = SettingsUtil.getTaskProjectName(this);
        if (selectedPName != null) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                Project item = (Project) adapter.getItem(i);
                if (item.getName().equals(selectedPName)) {
                    adapter.selectItem(i);
                    break;
                }
            }
        }
    }
}
