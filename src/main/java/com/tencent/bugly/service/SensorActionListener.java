/*
 * Reacts to screen-state callbacks for the floating-view service: screen-on re-registers the shake
 * detector's sensor, screen-off unregisters it, and user-present is only logged.
 */
package com.tencent.bugly.service;

import com.lidroid.xutils.util.LogUtils;

class SensorActionListener
  implements ScreenStateCallback
{
  final FloatViewService service;

  SensorActionListener(FloatViewService service)
  {
    this.service = service;
  }

  @Override
  public void onUserPresent()
  {
    LogUtils.e("onUserPresent");
  }

  @Override
  public void onScreenOn()
  {
    LogUtils.e("onScreenOn");
    // The detector may not exist yet, so both handlers skip it when it is null.
    if (this.service.shakeDetector != null)
      this.service.shakeDetector.registerSensor();
  }

  @Override
  public void onScreenOff()
  {
    LogUtils.e("onScreenOff");
    if (this.service.shakeDetector != null)
      this.service.shakeDetector.unregisterSensor();
  }
}
