/*
 * Lists the screen recordings (.mp4) in the report folder given by the path extra by file name.
 * ScreencastItemClickListener plays the tapped one in BugPostVideoActivity.
 */
package com.tencent.bugly.ui.view.post;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tencent.bugly.R;
import com.tencent.bugly.ui.BaseActivity;
import com.tencent.bugly.util.CacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BugPostScreencastActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bug_post_listview);

        setTitle(R.string.screen_screencast_title);

        // Rows show the names; the listener reads the full paths at the same positions.
        List<String> videos = CacheManager.getInstance()
            .listFilePathsWithSuffix(getIntent().getStringExtra("path"), ".mp4");
        List<String> names = new ArrayList<String>();
        for (String video : videos) {
            names.add(new File(video).getName());
        }

        ListView lv = (ListView) findViewById(R.id.listView);
        lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        lv.setOnItemClickListener(new ScreencastItemClickListener(this, videos));
    }
}
