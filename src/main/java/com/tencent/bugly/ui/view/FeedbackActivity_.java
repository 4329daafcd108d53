/*
 * Subclass of BugPostListActivity that fills its listView field from the layout. onCreate swaps
 * this instance's notifier in, registers this activity on it, runs super.onCreate and then puts
 * the previous notifier back. The setContentView that follows triggers notifyViewChanged, which
 * calls onViewChanged and binds listView before onResume uses it. Each setContentView overload
 * notifies only after the content is set, so the lookup finds the new views.
 */
package com.tencent.bugly.ui.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tencent.bugly.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeedbackActivity_ extends BugPostListActivity implements HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    private void registerViewChangedListener(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onCreate(Bundle savedInstanceState)
    {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier_);
        registerViewChangedListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.bug_post_listview);
    }

    public void onViewChanged(HasViews hasViews)
    {
        this.listView = (ListView) hasViews.findViewById(R.id.listView);
    }

    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        this.viewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        this.viewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        this.viewChangedNotifier_.notifyViewChanged(this);
    }
}
