/*
 * Handles a tap in the app list of BugPostAppActivity. It marks the row selected, stores the
 * tapped Program through CommonUtils, logs the stored program's package name and closes the
 * activity.
 */
package com.tencent.bugly.ui.view.post;

import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.model.Program;
import com.tencent.bugly.ui.adapter.ProgramListAdapter;
import com.tencent.bugly.util2.CommonUtils;

class AppItemClickListener implements AdapterView.OnItemClickListener {
    final ProgramListAdapter adapter;
    final BugPostAppActivity activity;

    AppItemClickListener(final BugPostAppActivity act,
                         final ProgramListAdapter adapter) {
        this.activity = act;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView,
                            final View view,
                            final int position,
                            final long id) {
        adapter.selectItem(position);

        Program app = (Program) adapterView.getItemAtPosition(position);
        CommonUtils.setProgram(app);
        // The log reads the program back through CommonUtils with the activity's base context, so
        // it shows what was stored rather than the local variable.
        LogUtils.d(CommonUtils.getProgram(activity.getBaseContext())
                      .getPackageName());

        activity.finish();
    }
}
