/*
 * Sets up capture triggers from the settings: an ongoing notification that opens the submit
 * screen, shake detection and a floating icon. Shakes and icon taps lead to notifyCaptureResult on
 * worker threads. That method vibrates, takes a screenshot and posts success or failure to
 * FloatViewHandler, which does the UI work. onCreate reads the settings only once, so a change
 * takes effect only when the service is created again. onDestroy tears down only what onCreate
 * built.
 */
package com.tencent.bugly.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.tencent.bugly.R;
import com.tencent.bugly.plugin.screenshot.ScreenshotPlugin;
import com.tencent.bugly.util.CacheManager;
import com.tencent.bugly.ui.BugViewSubmitActivity;
import com.tencent.bugly.ui.view.FloatingIcon;
import com.tencent.bugly.util2.SettingsUtil;

public class FloatViewService extends Service {
    /**
     * Static, and read directly by FloatViewClickListener and FloatViewHandler. onDestroy hides
     * the icon but does not clear this field.
     */
    public static FloatingIcon floatView;
    /**
     * Package-visible so that worker threads can post the what codes 0 to 2 to FloatViewHandler.
     */
    Handler handler;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    ShakeDetector shakeDetector;
    private SensorMonitor screenMonitor;
    private Vibrator vibrator;
    /**
     * These values match the cases in FloatViewHandler; ServiceCheckThread posts 0 as a literal.
     */
    private final int msgShot = 0;
    private final int msgSuccess = 1;
    private final int msgFailure = 2;

    public FloatViewService() {
    }

    /**
     * Runs on a worker thread. It takes the screenshot, checks that the returned path exists in
     * the cache, and reports the result through the handler instead of touching the UI.
     */
    final void notifyCaptureResult() {
        this.vibrator.vibrate(100L);
        if(CacheManager.getInstance().fileExists(ScreenshotPlugin.takeScreenshot(this.getBaseContext()))) {
            this.handler.sendEmptyMessage(this.msgSuccess);
        } else {
            this.handler.sendEmptyMessage(this.msgFailure);
        }

    }

    /**
     * A tap triggers a capture, and a long click opens the submit screen.
     */
    private void initFloatView() {
        floatView = FloatingIcon.getInstance(this);
        floatView.show();
        floatView.setClickListener(new FloatViewClickListener(this));
        floatView.setLongClickListener(new FloatSubmitListener(this));
    }

    private void showNotification() {
        this.notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notificationBuilder = new NotificationCompat.Builder(this);
        this.notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
        this.notificationBuilder.setOngoing(true);
        this.notificationBuilder.setAutoCancel(true);
        Intent intent = new Intent(this, BugViewSubmitActivity.class);
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
        this.notificationBuilder.setContentIntent(pi);
        this.notificationBuilder.setContentTitle(this.getString(R.string.app_name));
        this.notificationBuilder.setContentText(this.getString(R.string.service_start));
        // onDestroy cancels this same id, so the two values must stay equal.
        this.notificationManager.notify(51800322, this.notificationBuilder.build());
    }

    private void initShakeDetection() {
        this.shakeDetector = new ShakeDetector(this);
        // The acceleration threshold comes from the user's settings, not from a constant.
        this.shakeDetector.setAccelerationThreshold(SettingsUtil.getShakeThreshold(this));
        this.shakeDetector.setShakeListener(new FloatCallback(this));
        this.screenMonitor = new SensorMonitor(this);
        this.screenMonitor.setListener(new SensorActionListener(this));
    }

    /**
     * This is a started service only; returning null refuses any binding.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        if(SettingsUtil.isNotificationEnabled(this.getBaseContext())) {
            this.showNotification();
        }

        // Shake detection and the icon are set up only when capture is enabled; otherwise
        // shakeDetector and screenMonitor stay null.
        if(SettingsUtil.isCaptureEnabled(this.getBaseContext())) {
            if(SettingsUtil.isShakeEnabled(this.getBaseContext())) {
                this.initShakeDetection();
            }

            if(SettingsUtil.isFloatViewEnabled(this.getBaseContext())) {
                this.initFloatView();
            }
        }

        this.vibrator = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);
        this.handler = new FloatViewHandler(this);
    }

    /**
     * Each step checks for null because onCreate builds each part only when its setting is on.
     */
    public void onDestroy() {
        if(floatView != null) {
            floatView.hide();
        }

        if(this.notificationManager != null) {
            this.notificationManager.cancel(51800322);
        }

        if(this.shakeDetector != null) {
            this.shakeDetector.unregisterSensor();
        }

        if(this.screenMonitor != null) {
            this.screenMonitor.stop();
        }

        if(this.vibrator != null) {
            this.vibrator.cancel();
        }

        super.onDestroy();
    }
}
