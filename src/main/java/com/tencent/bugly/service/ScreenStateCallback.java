/*
 * Receives the three screen-state events that the screen-state receiver dispatches.
 */
package com.tencent.bugly.service;

public abstract interface ScreenStateCallback
{
  public abstract void onUserPresent();

  public abstract void onScreenOn();

  public abstract void onScreenOff();
}
