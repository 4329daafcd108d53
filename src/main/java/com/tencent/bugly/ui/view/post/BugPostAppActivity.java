/*
 * Lists the recent programs from RunningPrograms in a ProgramListAdapter. Clicks go to
 * AppItemClickListener, which stores the tapped program and closes this screen. The program
 * stored through CommonUtils is preselected by its package name.
 */
package com.tencent.bugly.ui.view.post;

import android.os.Bundle;
import android.widget.ListView;

import com.tencent.bugly.R;
import com.tencent.bugly.model.Program;
import com.tencent.bugly.ui.BaseActivity;
import com.tencent.bugly.ui.adapter.ProgramListAdapter;
import com.tencent.bugly.util2.CommonUtils;
import com.tencent.bugly.util2.RunningPrograms;

import java.util.List;

public class BugPostAppActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bug_post_listview);

        setTitle(R.string.screen_app_title);

        // Bind to list
        ListView lv = (ListView) findViewById(R.id.listView);
        List<Program> programs = RunningPrograms.getRecentPrograms(this);
        ProgramListAdapter adapter = new ProgramListAdapter(programs, this);

        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AppItemClickListener(this, adapter));

        // CommonUtils falls back to the current program, which needs a non-empty list.
        if (programs.size() > 0) {
            Program selected = CommonUtils.getProgram(this);
            int count = adapter.getCount();
            for (int i = 0; selected != null && i < count; i++) {
                Program item = (Program) adapter.getItem(i);
                if (item.getPackageName().equals(selected.getPackageName())) {
                    adapter.selectItem(i);
                    break;
                }
            }
        }
    }
}
