package com.tencent.bugly.ui.view.menu;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.tencent.bugly.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Assigns FunctionActivity's checkbox and icon fields and attaches their change listeners once a
 * layout is set.
 */
public final class FunctionActivity_
  extends FunctionActivity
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
    // The notifier is swapped only for the span of super.onCreate, then the previous one is
    // restored.
    OnViewChangedNotifier localOnViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localOnViewChangedNotifier);
    // Views are bound only after super.onCreate returns, so the superclass onCreate sees these
    // fields unset.
    setContentView(R.layout.settings_function);
  }
  
  @Override
  public void onViewChanged(HasViews paramHasViews)
  {
    // A field stays null if the layout lacks its id; only the listener attachments below check for
    // null.
    this.captureIcon = ((ImageView)paramHasViews.findViewById(R.id.arrowCapture));
    this.startUpCheckBox = ((CheckBox)paramHasViews.findViewById(R.id.cbStartUp));
    this.tcpdumpCheckBox = ((CheckBox)paramHasViews.findViewById(R.id.cbTcpdump));
    this.screencastCheckBox = ((CheckBox)paramHasViews.findViewById(R.id.cbScreencast));
    this.logcatCheckBox = ((CheckBox)paramHasViews.findViewById(R.id.cbLogcat));
    this.captureCheckBox = ((CheckBox)paramHasViews.findViewById(R.id.cbCapture));
    this.voiceInputCheckBox = ((CheckBox)paramHasViews.findViewById(R.id.cbVoiceInput));
    this.logcatIcon = ((ImageView)paramHasViews.findViewById(R.id.arrowLogcat));
    this.shareAlertCheckBox = ((CheckBox)paramHasViews.findViewById(R.id.cbShareAlert));
    // The same checkbox is looked up again as a CompoundButton to attach its listener.
    CompoundButton localCompoundButton1 = (CompoundButton)paramHasViews.findViewById(R.id.cbVoiceInput);
    if (localCompoundButton1 != null) {
      localCompoundButton1.setOnCheckedChangeListener(new VoiceInputToggleListener(this));
    }
    CompoundButton localCompoundButton2 = (CompoundButton)paramHasViews.findViewById(R.id.cbScreencast);
    if (localCompoundButton2 != null) {
      localCompoundButton2.setOnCheckedChangeListener(new ScreencastToggleListener(this));
    }
    CompoundButton localCompoundButton3 = (CompoundButton)paramHasViews.findViewById(R.id.cbCapture);
    if (localCompoundButton3 != null) {
      localCompoundButton3.setOnCheckedChangeListener(new CaptureToggleListener(this));
    }
    CompoundButton localCompoundButton4 = (CompoundButton)paramHasViews.findViewById(R.id.cbShareAlert);
    if (localCompoundButton4 != null) {
      localCompoundButton4.setOnCheckedChangeListener(new ShareAlertToggleListener(this));
    }
    CompoundButton localCompoundButton5 = (CompoundButton)paramHasViews.findViewById(R.id.cbTcpdump);
    if (localCompoundButton5 != null) {
      localCompoundButton5.setOnCheckedChangeListener(new TcpdumpToggleListener(this));
    }
    CompoundButton localCompoundButton6 = (CompoundButton)paramHasViews.findViewById(R.id.cbLogcat);
    if (localCompoundButton6 != null) {
      localCompoundButton6.setOnCheckedChangeListener(new LogcatToggleListener(this));
    }
    CompoundButton localCompoundButton7 = (CompoundButton)paramHasViews.findViewById(R.id.cbStartUp);
    if (localCompoundButton7 != null) {
      localCompoundButton7.setOnCheckedChangeListener(new StartUpToggleListener(this));
    }
  }
  
  @Override
  public void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    // Every setContentView overload notifies, so the fields and listeners are rebound whenever the
    // content is replaced.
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
