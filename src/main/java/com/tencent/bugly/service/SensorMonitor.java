/*
 * Passes the screen-on, screen-off and user-present broadcasts to a ScreenStateCallback through a
 * ScreenStateReceiver. setListener registers the receiver and stop unregisters it.
 */
package com.tencent.bugly.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class SensorMonitor
{
  ScreenStateCallback callback;
  private Context context;
  private ScreenStateReceiver receiver;

  public SensorMonitor(Context context)
  {
    this.context = context;
  }

  public void setListener(ScreenStateCallback callback)
  {
    this.callback = callback;
    if (this.receiver != null)
      return;
    this.receiver = new ScreenStateReceiver(this);
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_SCREEN_ON);
    filter.addAction(Intent.ACTION_SCREEN_OFF);
    filter.addAction(Intent.ACTION_USER_PRESENT);
    this.context.registerReceiver(this.receiver, filter);
  }

  public void stop()
  {
    if (this.receiver != null)
    {
      this.context.unregisterReceiver(this.receiver);
      this.receiver = null;
    }
  }
}
