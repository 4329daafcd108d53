/*
 * Listener that the shake detector calls once per recognised shake.
 */
package com.tencent.bugly.service;

public abstract interface ActionCallback
{
  public abstract void onShake();
}
