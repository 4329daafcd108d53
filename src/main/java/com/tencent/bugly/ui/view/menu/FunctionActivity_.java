/*
 * Binds the function-settings screen. onCreate swaps in this activity's notifier, registers the
 * activity on it, runs the parent setup, restores the previous notifier and inflates
 * settings_function. The setContentView overloads fire the notifier, so onViewChanged fills two
 * arrow image fields and seven checkbox fields from the layout. It then gives each checkbox it
 * finds its own change listener built around this activity.
 */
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

public final class FunctionActivity_
  extends FunctionActivity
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
    // init_ registers on the current notifier, so it must run between the swap and the restore.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Inflating after the restore still reaches onViewChanged, because the overrides notify the
    // field notifier directly.
    setContentView(R.layout.settings_function);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // Each id is looked up again below for its listener, so the fields and the listeners refer to
    // the same views.
    this.captureIcon = ((ImageView)hasViews.findViewById(R.id.arrowCapture));
    this.startUpCheckBox = ((CheckBox)hasViews.findViewById(R.id.cbStartUp));
    this.tcpdumpCheckBox = ((CheckBox)hasViews.findViewById(R.id.cbTcpdump));
    this.screencastCheckBox = ((CheckBox)hasViews.findViewById(R.id.cbScreencast));
    this.logcatCheckBox = ((CheckBox)hasViews.findViewById(R.id.cbLogcat));
    this.captureCheckBox = ((CheckBox)hasViews.findViewById(R.id.cbCapture));
    this.voiceInputCheckBox = ((CheckBox)hasViews.findViewById(R.id.cbVoiceInput));
    this.logcatIcon = ((ImageView)hasViews.findViewById(R.id.arrowLogcat));
    this.shareAlertCheckBox = ((CheckBox)hasViews.findViewById(R.id.cbShareAlert));
    CompoundButton voiceInputBox = (CompoundButton)hasViews.findViewById(R.id.cbVoiceInput);
    // Each null check skips only that one listener, so a layout lacking a checkbox still gets the
    // others wired.
    if (voiceInputBox != null) {
      voiceInputBox.setOnCheckedChangeListener(new VoiceInputToggleListener(this));
    }
    CompoundButton screencastBox = (CompoundButton)hasViews.findViewById(R.id.cbScreencast);
    if (screencastBox != null) {
      screencastBox.setOnCheckedChangeListener(new ScreencastToggleListener(this));
    }
    CompoundButton captureBox = (CompoundButton)hasViews.findViewById(R.id.cbCapture);
    if (captureBox != null) {
      captureBox.setOnCheckedChangeListener(new CaptureToggleListener(this));
    }
    CompoundButton shareAlertBox = (CompoundButton)hasViews.findViewById(R.id.cbShareAlert);
    if (shareAlertBox != null) {
      shareAlertBox.setOnCheckedChangeListener(new ShareAlertToggleListener(this));
    }
    CompoundButton tcpdumpBox = (CompoundButton)hasViews.findViewById(R.id.cbTcpdump);
    if (tcpdumpBox != null) {
      tcpdumpBox.setOnCheckedChangeListener(new TcpdumpToggleListener(this));
    }
    CompoundButton logcatBox = (CompoundButton)hasViews.findViewById(R.id.cbLogcat);
    if (logcatBox != null) {
      logcatBox.setOnCheckedChangeListener(new LogcatToggleListener(this));
    }
    CompoundButton startUpBox = (CompoundButton)hasViews.findViewById(R.id.cbStartUp);
    if (startUpBox != null) {
      // Listeners are only attached here; this class does not set the checkboxes' initial checked
      // states.
      startUpBox.setOnCheckedChangeListener(new StartUpToggleListener(this));
    }
  }
  
  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Notifying after every inflation means that calling setContentView again rebinds all fields
    // and attaches fresh listeners.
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
