/*
 * Lists the text attachments in the report folder given by the path extra. The menu action posts
 * AttachmentStartRunnable, which starts a BugReportFetchTask writing a new bugreport file there;
 * AttachmentHandler shows and hides the progress dialog and refreshes the list. Back, or
 * cancelling the dialog, cancels a running fetch.
 */
package com.tencent.bugly.ui.view.post;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.tencent.bugly.R;
import com.tencent.bugly.ui.BaseActivity;
import com.tencent.bugly.util.CacheManager;

import java.util.ArrayList;
import java.util.List;

public class BugPostAttachmentActivity extends BaseActivity
    implements DialogInterface.OnCancelListener {

    String path;
    AttachmentHandler handler;
    BugReportFetchTask refreshTask;
    private ProgressDialog progressDialog;
    private List<String> files = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bug_post_listview);

        setTitle(R.string.settings_attachment);

        path = getIntent().getStringExtra("path");
        handler = new AttachmentHandler(this);

        ListView lv = (ListView) findViewById(R.id.listView);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, files);
        lv.setAdapter(adapter);
        refreshList();
    }

    void refreshList() {
        files.clear();
        files.addAll(CacheManager.getInstance().listFileNamesWithSuffix(path, ".txt"));
        adapter.notifyDataSetChanged();
    }

    void showToast(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setOnCancelListener(this);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    void dismissToast() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (refreshTask != null) {
            refreshTask.cancel(true);
        }
    }

    @Override
    public void onBackPressed() {
        // cancel returns false once the task has finished or was already cancelled
        if (refreshTask == null || !refreshTask.cancel(true)) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(1, 1, 1, R.string.screen_fetch_bugreport).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            handler.post(new AttachmentStartRunnable(this));
        }
        return super.onOptionsItemSelected(item);
    }
}
