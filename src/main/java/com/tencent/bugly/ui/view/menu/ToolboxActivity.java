/*
 * Toolbox screen whose rows each open or install a companion app through
 * ApkUpdater.openOrInstallApp, identified by a fixed index from 1 to 6.
 */
package com.tencent.bugly.ui.view.menu;

import android.os.Bundle;
import android.view.View;

import com.tencent.bugly.R;
import com.tencent.bugly.ui.BaseActivity;
import com.tencent.bugly.util2.ApkUpdater;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.bug_fragment_toolbox)
public class ToolboxActivity extends BaseActivity {
    /**
     * Each listed row id maps to one index, with no index repeated. Clicks on ids not listed fall
     * through the switch without action, since there is no default case.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.others_filemanager:
                ApkUpdater.openOrInstallApp(this, 4);
                break;
            case R.id.others_catlog: // catlog
                ApkUpdater.openOrInstallApp(this, 1);
                break;
            case R.id.others_terminal: // Terminal
                ApkUpdater.openOrInstallApp(this, 2);
                break;
            case R.id.others_osmonitor:// OSMonitor
                ApkUpdater.openOrInstallApp(this, 3);
                break;
            case R.id.others_hiapn:// HiAPN
                ApkUpdater.openOrInstallApp(this, 5);
                break;
            case R.id.others_gt: // GT
                ApkUpdater.openOrInstallApp(this, 6);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The title is set after super.onCreate, so it overrides whatever the base activity set.
        setTitle(R.string.bug_tab_others);
    }
}
