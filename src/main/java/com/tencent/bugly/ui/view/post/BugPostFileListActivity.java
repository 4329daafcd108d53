/*
 * Lists the files ending in the ext extra inside the path extra folder, under the title extra. A
 * tap opens BugPostTextViewActivity, which shows the first file in path ending in its ext extra,
 * so the tapped file's own name is passed as ext.
 */
package com.tencent.bugly.ui.view.post;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tencent.bugly.R;
import com.tencent.bugly.ui.BaseActivity;
import com.tencent.bugly.util.CacheManager;

import java.util.List;

public class BugPostFileListActivity extends BaseActivity
    implements AdapterView.OnItemClickListener {

    private String path;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bug_post_listview);

        setTitle(getIntent().getStringExtra("title"));
        path = getIntent().getStringExtra("path");
        List names = CacheManager.getInstance()
            .listFileNamesWithSuffix(path, getIntent().getStringExtra("ext"));

        ListView lv = (ListView) findViewById(R.id.listView);
        lv.setAdapter(new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_1, names));
        lv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(this, BugPostTextViewActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("ext", (String) adapterView.getItemAtPosition(position));
        startActivity(intent);
    }
}
