/*
 * Shows the Tapd projects from TapdProjectLoader in one list and marks the project whose name
 * matches the stored Tapd project name. Clicks go to TapdItemClickListener, which saves the choice
 * and closes this screen.
 */
package com.tencent.bugly.ui.view.post;

import android.os.Bundle;
import android.widget.ListView;

import com.tencent.bugly.R;
import com.tencent.bugly.model.Project;
import com.tencent.bugly.ui.BaseActivity;
import com.tencent.bugly.ui.adapter.TapdListAdapter;
import com.tencent.bugly.util2.SettingsUtil;
import com.tencent.bugly.util2.TapdProjectLoader;

public class BugPostTapdActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bug_post_listview);

        setTitle(R.string.bug_post_tapd);

        // Bind to list
        ListView lv = (ListView) findViewById(R.id.listView);
        TapdListAdapter adapter =
            new TapdListAdapter(TapdProjectLoader.getTapdProjects(this), this);

        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new TapdItemClickListener(this, adapter));

        // With no stored name, no row is preselected. Otherwise the first project with an equal
        // name is selected and the scan stops, so among duplicate names the earliest entry wins.
        String selectedPName = SettingsUtil.getTapdProjectName(this);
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
