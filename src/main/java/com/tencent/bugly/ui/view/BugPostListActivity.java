/*
 * Lists saved bug reports as drafts and opens one on tap. onCreate opens the xUtils database
 * handle and sets the title. onResume runs after it and re-queries the Upload rows for the user
 * from SettingsUtil, then rebuilds the adapter and click listener each time, so returning from a
 * draft shows fresh data.
 */
package com.tencent.bugly.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.R;
import com.tencent.bugly.model.Upload;
import com.tencent.bugly.ui.BaseActivity;
import com.tencent.bugly.ui.BugViewDraftActivity;
import com.tencent.bugly.util2.SettingsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.bug_post_listview)
public class BugPostListActivity extends BaseActivity
{
    @ViewById
    ListView listView;
    private DbUtils db;

    public BugPostListActivity()
    {
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        db = DbUtils.create(this);
        setTitle(R.string.bug_draft);
    }

    /**
     * Lists the current user's reports that are neither sent, queued nor being uploaded; a tap
     * opens the draft. Runs on every resume, after the generated subclass has bound listView.
     */
    protected void onResume()
    {
        super.onResume();
        final List<String> ids = new ArrayList<String>();
        List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        // Any failure in the query or the loop is logged, and the list then shows only the rows
        // gathered so far, possibly none.
        try {
            List uploads = db.findAll(Selector.from(Upload.class).where("username", "=", SettingsUtil.getUsername(this)).orderBy("createDate", true));
            // A null result is handled as an empty list.
            for (int i = 0; uploads != null && i < uploads.size(); i++) {
                Upload upload = (Upload) uploads.get(i);
                // Boolean.TRUE.equals treats a null flag as false, so a row whose flags were never
                // set still counts as a draft.
                if (Boolean.TRUE.equals(upload.getSendNow()) || Boolean.TRUE.equals(upload.getProcessing()) || "上传成功".equals(upload.getResult()))
                    continue;
                HashMap<String, String> row = new HashMap<String, String>();
                row.put("id", String.valueOf(upload.getId()));
                row.put("title", upload.getTitle());
                row.put("content", upload.getDesc());
                rows.add(row);
                // ids stays index-aligned with rows because both skip the same uploads, so the
                // clicked position picks the matching id.
                ids.add(String.valueOf(upload.getId()));
            }
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
        }
        listView.setAdapter(new SimpleAdapter(this, rows, R.layout.bug_fregment_list_item,
                new String[] {"id", "title", "content"}, new int[] {R.id.id, R.id.title, R.id.desc}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                Intent intent = new Intent(BugPostListActivity.this, BugViewDraftActivity.class);
                // The id is passed as a String extra named id, not as a number.
                intent.putExtra("id", ids.get(position));
                startActivity(intent);
            }
        });
    }
}
