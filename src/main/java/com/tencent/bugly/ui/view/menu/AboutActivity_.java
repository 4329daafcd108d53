/*
 * Wires the About screen to its views. onCreate makes this activity's notifier current, registers
 * the activity as its listener, runs the parent setup, restores the old notifier, then inflates
 * menu_about. Each setContentView overload fires the notifier, so onViewChanged binds the time and
 * version text views, hooks up the clean button and fills both texts.
 */
package com.tencent.bugly.ui.view.menu;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.bugly.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutActivity_
  extends AboutBaseActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  
  private void init_(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Registration inside init_ goes to whichever notifier is current, so the swap must come first
    // and the restore must wait until super.onCreate has run.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.menu_about);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.timeView = ((TextView)hasViews.findViewById(R.id.time));
    this.versionView = ((TextView)hasViews.findViewById(R.id.version));
    View cleanButton = hasViews.findViewById(R.id.btnClean);
    // A layout without btnClean leaves cleanup with no trigger, and nothing fails.
    if (cleanButton != null) {
      cleanButton.setOnClickListener(new CleanClickListener(this));
    }
    populateViews();
  }
  
  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
}
