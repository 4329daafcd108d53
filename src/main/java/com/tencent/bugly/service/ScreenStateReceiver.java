/*
 * Maps the screen-on, screen-off and user-present system broadcasts to the matching method of the
 * monitor's callback, and ignores any other action.
 */
package com.tencent.bugly.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenStateReceiver extends BroadcastReceiver
{
  final SensorMonitor monitor;
  /**
   * Holds the most recent broadcast's action between calls, because onReceive overwrites it each
   * time.
   */
  private String action = null;

  ScreenStateReceiver(SensorMonitor monitor)
  {
    this.monitor = monitor;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    this.action = intent.getAction();
    if (Intent.ACTION_SCREEN_ON.equals(this.action))
      this.monitor.callback.onScreenOn();
    else if (Intent.ACTION_SCREEN_OFF.equals(this.action))
      this.monitor.callback.onScreenOff();
    else if (Intent.ACTION_USER_PRESENT.equals(this.action))
      this.monitor.callback.onUserPresent();
  }
}
