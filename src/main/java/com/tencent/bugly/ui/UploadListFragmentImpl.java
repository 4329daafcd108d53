/*
 * Concrete fragment that supplies the view binding UploadListFragment declares through
 * annotations. onCreate installs this instance's notifier, so the static registration attaches the
 * fragment to it, then restores the previous notifier. onCreateView inflates the layout when the
 * superclass returns no view. onViewCreated fires the notifier, and onViewChanged then looks up
 * listView and textInfo before calling loadUploads.
 */
package com.tencent.bugly.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.bugly.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UploadListFragmentImpl
  extends UploadListFragment
  implements HasViews, OnViewChangedListener
{
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private void registerViewListener(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  public View findViewById(int id)
  {
    View view;
    // Returns null until onCreateView has stored a content view, so lookups made earlier find
    // nothing.
    if (this.contentView_ == null)
      view = null;
    else
      view = this.contentView_.findViewById(id);
    return view;
  }

  public void onCreate(Bundle savedInstanceState) {
    // Registration goes to whichever notifier is current, so this one is installed before
    // super.onCreate and the previous one is put back after it.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    registerViewListener(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // Inflates the layout named in @EFragment when the superclass supplies no view.
    if (this.contentView_ == null) {
      this.contentView_ = inflater.inflate(R.layout.bug_fregment_listview_info, container, false);
    }
    return this.contentView_;
  }

  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  public void onViewChanged(HasViews hasViews) {
    // Both fields are assigned before loadUploads, which reads them.
    this.listView = ((ListView)hasViews.findViewById(R.id.listView));
    this.textInfo = ((TextView)hasViews.findViewById(R.id.textInfo));

    loadUploads();
  }
}
