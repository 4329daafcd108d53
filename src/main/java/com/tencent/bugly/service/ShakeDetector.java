/*
 * Detects shakes from accelerometer samples and notifies an ActionCallback. Each accepted sample
 * compares the sum of the three axes with the previous sum, scaled by elapsed time. Enough strong
 * samples close together, outside a cooldown, make one shake. The constructor registers at once,
 * and the screen handlers can unregister and re-register repeatedly.
 */
package com.tencent.bugly.service;

import android.content.Context;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.widget.Toast;

public class ShakeDetector
  implements SensorListener
{
  /**
   * These limits are static, so setAccelerationThreshold changes them for every instance. All
   * times are in milliseconds.
   */
  private static int accelerationThreshold = 950;
  private static int minInterval = 110;
  private static int resetWindow = 500;
  private static int cooldown = 1000;
  private static int shakeCount = 5;
  private SensorManager sensorManager;
  private long lastShakeTime;
  private long lastSampleTime;
  private long lastEventTime;
  private ActionCallback shakeListener;
  private Context context;
  /**
   * Each axis starts at -1, so the first change is measured against a sum of -3.
   */
  private float lastX = -1.0F;
  private float lastY = -1.0F;
  private float lastZ = -1.0F;
  private int count = 0;

  public ShakeDetector(Context context)
  {
    this.context = context;
    registerSensor();
  }

  public void registerSensor()
  {
    this.sensorManager = ((SensorManager)this.context.getSystemService(Context.SENSOR_SERVICE));
    if (this.sensorManager == null)
    {
      Toast.makeText(this.context, "你的手机不支持摇一摇操作！", Toast.LENGTH_SHORT).show();
      return;
    }
    if (!this.sensorManager.registerListener(this, SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME))
    {
      this.sensorManager.unregisterListener(this, SensorManager.SENSOR_ACCELEROMETER);
      Toast.makeText(this.context, "你的手机不支持摇一摇操作！", Toast.LENGTH_SHORT).show();
    }
  }

  public void setAccelerationThreshold(int threshold)
  {
    accelerationThreshold = threshold;
  }

  public void setShakeListener(ActionCallback listener)
  {
    this.shakeListener = listener;
  }

  @Override
  public void onAccuracyChanged(int sensor, int accuracy)
  {
  }

  public void unregisterSensor()
  {
    if (this.sensorManager != null)
    {
      this.sensorManager.unregisterListener(this, SensorManager.SENSOR_ACCELEROMETER);
      // Clearing the manager makes a second unregister a no-op, and registerSensor fetches the
      // manager again.
      this.sensorManager = null;
    }
  }

  @Override
  public void onSensorChanged(int sensor, float[] values)
  {
    if (sensor != SensorManager.SENSOR_ACCELEROMETER)
      return;
    long now = System.currentTimeMillis();
    // When more than 500 ms have passed since the last strong sample, a partial count starts over.
    if (now - this.lastSampleTime > resetWindow)
      this.count = 0;
    // A sample within 110 ms of the previous accepted one is dropped without updating the stored
    // values.
    if (now - this.lastEventTime <= minInterval)
      return;
    float sum = values[0] + values[1] + values[2];
    long elapsed = now - this.lastEventTime;
    // Example: a change in the sum of 10 over 120 ms gives about 833, which is below 950, while a
    // change of 12 gives 1000 and counts.
    if (Math.abs(sum - this.lastX - this.lastY - this.lastZ) / (float)elapsed * 10000.0F > accelerationThreshold)
    {
      ++this.count;
      // Needs five strong samples spanning more than 440 ms (each gap is over 110 ms) and more
      // than 1000 ms since the last shake.
      if ((this.count >= shakeCount) && (now - this.lastShakeTime > cooldown))
      {
        this.lastShakeTime = now;
        this.count = 0;
        if (this.shakeListener != null)
          this.shakeListener.onShake();
      }
      // Only strong samples move lastSampleTime, so the reset window runs from the last strong
      // one.
      this.lastSampleTime = now;
    }
    this.lastEventTime = now;
    this.lastX = values[0];
    this.lastY = values[1];
    this.lastZ = values[2];
  }
}
