/*
 * Lets the user tune shake sensitivity with a seek bar and feel the result live. A ShakeDetector
 * set to the stored threshold vibrates the phone for 500 ms on each detected shake through
 * ShakeVibrateListener. The bar shows the inverse of the threshold, so moving it right lowers the
 * threshold. The new value is applied and saved only when the drag ends, and onDestroy unregisters
 * the sensor and stops any vibration.
 */
package com.tencent.bugly.ui.view.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.R;
import com.tencent.bugly.service.ShakeDetector;
import com.tencent.bugly.ui.BaseActivity;
import com.tencent.bugly.util2.SettingsUtil;

public class OptionCaptureShake extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    Vibrator vibrator;
    private TextView valueText;
    private SeekBar seekBar;
    private ShakeDetector shakeDetector;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.settings_option_capture_method_shake);
        this.setTitle(R.string.settings_option_capture_shake_option);
        this.valueText = ((TextView)this.findViewById(R.id.textValue));
        this.seekBar = ((SeekBar)this.findViewById(R.id.seekBar));
        this.seekBar.setOnSeekBarChangeListener(this);
        // setMax must come before setProgress; otherwise a progress above the default maximum of
        // 100 would be clamped.
        this.seekBar.setMax(1000);
        // Progress is 1000 minus the threshold, so a stored threshold of 300 shows as 700.
        int progress = 1000 - SettingsUtil.getShakeThreshold(this);
        this.seekBar.setProgress(progress);
        this.valueText.setText("" + progress);
        this.vibrator = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);
        this.shakeDetector = new ShakeDetector(this);
        this.shakeDetector.setAccelerationThreshold(SettingsUtil.getShakeThreshold(this));
        this.shakeDetector.setShakeListener(new ShakeVibrateListener(this));
    }

    @Override
    protected void onDestroy() {
        if(this.shakeDetector != null) {
            this.shakeDetector.unregisterSensor();
        }

        if(this.vibrator != null) {
            this.vibrator.cancel();
        }

        super.onDestroy();
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label follows the bar during the drag, but the threshold changes only in
        // onStopTrackingTouch.
        this.valueText.setText("" + progress);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        LogUtils.d("onStartTrackingTouch");
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        // Converts back, so progress 700 gives a threshold of 300 for both the live detector and
        // the saved setting.
        this.shakeDetector.setAccelerationThreshold(1000 - progress);
        SettingsUtil.setShakeThreshold(this, 1000 - progress);
        LogUtils.d("onStopTrackingTouch " + (1000 - progress));
    }
}
