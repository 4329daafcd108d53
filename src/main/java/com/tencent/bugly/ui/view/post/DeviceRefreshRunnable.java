/*
 * Reloads device information from the given path into the activity's groups and children. It then
 * builds a new GroupedListAdapter from those fields and sets it on the list; the load must come
 * first because the adapter reads them.
 */
package com.tencent.bugly.ui.view.post;

import com.tencent.bugly.ui.adapter.GroupedListAdapter;

class DeviceRefreshRunnable implements Runnable {

    final BugPostDeviceActivity activity;
    final String path;

    DeviceRefreshRunnable(final BugPostDeviceActivity activity,
                          final String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        activity.loadDeviceInfo(path);
        activity.adapter =
            new GroupedListAdapter(activity, activity.groups,
                activity.children);
        activity.listView.setAdapter(activity.adapter);
    }
}
