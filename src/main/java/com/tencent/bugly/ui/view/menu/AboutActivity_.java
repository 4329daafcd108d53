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
  
  private void init_(Bundle paramBundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    // Swaps in this activity's notifier while the superclass onCreate runs, so listeners
    // registered there attach to it; the previous notifier is put back afterwards.
    OnViewChangedNotifier localOnViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localOnViewChangedNotifier);
    // The layout is set only after super.onCreate, so onViewChanged binds the fields and calls
    // populateViews after the base setup.
    setContentView(R.layout.menu_about);
  }
  
  @Override
  public void onViewChanged(HasViews paramHasViews)
  {
    this.timeView = ((TextView)paramHasViews.findViewById(R.id.time));
    this.versionView = ((TextView)paramHasViews.findViewById(R.id.version));
    View cleanButton = paramHasViews.findViewById(R.id.btnClean);
    // findViewById returns null if the layout lacks btnClean; then no click handler is attached.
    if (cleanButton != null) {
      cleanButton.setOnClickListener(new CleanClickListener(this));
    }
    populateViews();
  }
  
  @Override
  public void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View paramView)
  {
    super.setContentView(paramView);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    super.setContentView(paramView, paramLayoutParams);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
}
