/*
 * Displays text files in a list with a tap-to-load-more footer. Loading follows the lifecycle:
 * onResume creates a fresh empty TextListAdapter and starts a LoadTextTask. onPause drops both,
 * clears the shared reading and marked flags and closes and drops the reader, so a resume reads
 * the file from its start. onCreate reads the path and extension
 * extras, lists matching file paths through CacheManager, and records the first one in the static
 * filePath.
 */
package com.tencent.bugly.ui.view.post;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;
import com.tencent.bugly.R;
import com.tencent.bugly.ui.adapter.TextListAdapter;
import com.tencent.bugly.util.CacheManager;
import com.tencent.bugly.util2.DensityUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BugPostTextViewActivity extends SherlockListActivity {

    /**
     * These are static, so their values are shared by every instance and outlive a recreated
     * activity. reading is reset to false on every pause.
     */
    static int pageSize = 300;
    static boolean reading = false;
    // True while the reader holds the mark set where the last chunk ended.
    static boolean marked = false;
    static String filePath;
    private ListView listView;
    TextListAdapter adapter;
    private LoadTextTask loadTask;
    BufferedReader reader;
    boolean paused = false;


    /**
     * Each resume starts over with an empty adapter, so rows from an earlier visit are never
     * carried into the new list.
     */
    private void startLoading() {
        adapter = new TextListAdapter(this, new ArrayList<String>());
        setListAdapter(adapter);
        loadTask = new LoadTextTask(this);
        // A raw AsyncTask: the array must be a Void[] for LoadTextTask.doInBackground
        loadTask.execute(new Void[]{null});
    }

    private void releaseLoader() {
        if (loadTask != null) {
            loadTask = null;
        }
        if (adapter != null) {
            adapter = null;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bug_post_log);

        ActionBar ab = this.getSupportActionBar();
        ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setIcon(R.drawable.ab_icon);

        // Add footer view
        LinearLayout ll = new LinearLayout(this);
        ll.setGravity(Gravity.CENTER);
        // The footer is at least 75 dp tall, converted to pixels for the current screen density.
        ll.setMinimumHeight(DensityUtil.dip2px(this, 75.0F));
        TextView more = new TextView(this);
        more.setText("点击加载更多");
        more.setTextSize(20);
        ll.addView(more);
        listView = getListView();
        // The footer is added here, before onResume sets an adapter. Older platforms require
        // addFooterView to come before setAdapter.
        listView.addFooterView(ll);

        ll.setOnClickListener(new BugPostTextViewClickListener(this));

        final String path = getIntent().getStringExtra("path");
        final String ext = getIntent().getStringExtra("ext");
        // Only the .log extension changes the title; any other extension keeps the default one.
        if (".log".equals(ext)) {
            setTitle(R.string.settings_logcat_home);
        }

        List<String> list = CacheManager.getInstance()
                                        .listFilePathsWithSuffix(path, ext);
        // When no file matches, filePath keeps whatever static value it already had.
        if (list != null && list.size() > 0) {
            filePath = list.get(0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseLoader();
        reading = false;
        marked = false;
        // A failure to close is only printed, so pausing never throws from here.
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            reader = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startLoading();
    }
}
