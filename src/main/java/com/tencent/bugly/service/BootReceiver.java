/*
 * Registered for the device's boot broadcast. With the start-up setting on, it starts what the
 * launcher starts: the captures and the floating service; with it off, nothing starts.
 */
package com.tencent.bugly.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.bugly.util2.CommonUtils;
import com.tencent.bugly.util2.SettingsUtil;

public class BootReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && SettingsUtil.isStartUpEnabled(context))
      CommonUtils.initSdk(context);
  }
}
