/*
 * Shows the device properties of a report (bug.properties in the folder given by the path extra)
 * in an expandable list, leaving out the form's own bug_ and app_ keys. Keys are grouped by the
 * part before their first underscore, for example build_model goes to the group build; each child
 * row shows the key and its value.
 */
package com.tencent.bugly.ui.view.post;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ExpandableListView;

import com.tencent.bugly.R;
import com.tencent.bugly.ui.BaseActivity;
import com.tencent.bugly.ui.adapter.GroupedListAdapter;
import com.tencent.bugly.util.CacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class BugPostDeviceActivity extends BaseActivity {

    List<String> groups;
    Map<String, List<HashMap<String, String>>> children;
    GroupedListAdapter adapter;
    ExpandableListView listView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bug_post_device);

        setTitle(R.string.screen_device_title);

        listView = (ExpandableListView) findViewById(R.id.listView);
        new Handler().post(new DeviceRefreshRunnable(this, getIntent().getStringExtra("path")));
    }

    void loadDeviceInfo(String path) {
        groups = new ArrayList<String>();
        children = new HashMap<String, List<HashMap<String, String>>>();
        Properties properties = CacheManager.getInstance().loadProperties(
            path + File.separator + CacheManager.getInstance().propertiesFileName);

        List<String> keys = new ArrayList<String>(properties.stringPropertyNames());
        Collections.sort(keys);
        for (String key : keys) {
            // the form's own keys are no device information
            if (key.startsWith("bug_") || key.startsWith("app_")) continue;
            String group = key.indexOf('_') > 0 ? key.substring(0, key.indexOf('_')) : key;
            List<HashMap<String, String>> items = children.get(group);
            if (items == null) {
                items = new ArrayList<HashMap<String, String>>();
                children.put(group, items);
                groups.add(group);
            }
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("title", key);
            item.put("desc", properties.getProperty(key));
            items.add(item);
        }
    }
}
