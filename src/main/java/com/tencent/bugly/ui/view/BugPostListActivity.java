package com.tencent.bugly.ui.view;

import android.os.Bundle;
import android.widget.ListView;

import com.lidroid.xutils.DbUtils;
import com.tencent.bugly.R;
import com.tencent.bugly.ui.BaseActivity;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * listView is assigned by the generated subclass once the layout is set. db is opened in onCreate.
 */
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

    }
}
