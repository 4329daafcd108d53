/*
 * Builds two single-choice lists, severity and priority, from fixed labels in a fixed order. Each
 * list gets its own SingleChoiceAdapter and click listener. The listener writes the tapped label
 * back through SettingsUtil, and the screen stays open after a choice. On creation, each list
 * preselects the label equal to the stored value.
 */
package com.tencent.bugly.ui.view.post;

import android.os.Bundle;
import android.widget.ListView;

import com.tencent.bugly.R;
import com.tencent.bugly.ui.BaseActivity;
import com.tencent.bugly.ui.adapter.SingleChoiceAdapter;
import com.tencent.bugly.util2.SettingsUtil;

import java.util.ArrayList;
import java.util.List;

public class BugPostTapdOptionActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bug_post_tapd_option);

        setTitle("Tapd选项");

        // Init severity
        ListView lv = (ListView) findViewById(R.id.listSeverity);

        // The labels themselves are what gets stored and compared. Renaming one means a previously
        // stored value no longer matches any row.
        List<String> severities = new ArrayList<String>();
        severities.add("建议");
        severities.add("提示");
        severities.add("一般");
        severities.add("严重");
        severities.add("致命");
        SingleChoiceAdapter adapter = new SingleChoiceAdapter(this, severities);

        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new SeverityItemClickListener(this, adapter));

        // The stored severity is read again on every pass. If it matches no label, for example
        // because nothing was stored yet, no row is selected.
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            String item = (String) adapter.getItem(i);
            if (item.equals(SettingsUtil.getSeverity(this))) {
                adapter.selectItem(i);
                break;
            }
        }

        // Init priority
        lv = (ListView) findViewById(R.id.listPriority);
        List<String> priorities = new ArrayList<String>();
        priorities.add("无关紧要");
        priorities.add("低");
        priorities.add("中");
        priorities.add("高");
        priorities.add("紧急");

        // The variable is reused, but the severity listener keeps its own final reference to the
        // first adapter, so reassigning here does not detach it.
        adapter = new SingleChoiceAdapter(this, priorities);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new PriorityItemClickListener(this, adapter));

        count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            String item = (String) adapter.getItem(i);
            if (item.equals(SettingsUtil.getPriority(this))) {
                adapter.selectItem(i);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
