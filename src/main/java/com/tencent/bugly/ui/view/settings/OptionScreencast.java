/*
 * Screencast settings hub that shows the current quality, frame rate and speed, with rows that
 * open a picker screen for each. The labels are refreshed in onResume, so returning from a picker
 * shows the value it just stored.
 */
package com.tencent.bugly.ui.view.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.bugly.R;
import com.tencent.bugly.ui.BaseActivity;
import com.tencent.bugly.util2.SettingsUtil;

public class OptionScreencast extends BaseActivity {
    private TextView qualityText;
    private TextView fpsText;
    private TextView speedText;

    /**
     * Reads all three values from SettingsUtil on each call, so the labels never hold stale text
     * after a picker closes.
     */
    private void refreshLabels() {
        this.qualityText.setText(SettingsUtil.getScreencastQuality(this));
        this.fpsText.setText(SettingsUtil.getScreencastFps(this));
        this.speedText.setText(SettingsUtil.getScreencastSpeed(this));
    }

    /**
     * Dispatches by the tapped view's id and ignores any other id.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.settings_screencast_quality:
                this.startActivity(new Intent(this, OptionScreencastQualy.class));
                return;
            case R.id.settings_screencast_fps:
                this.startActivity(new Intent(this, OptionScreencastFps.class));
                return;
            case R.id.settings_screencast_speed:
                this.startActivity(new Intent(this, OptionScreencastSpeed.class));
                return;
            default:
                return;
        }
    }

    /**
     * Only looks up the views here. Filling them waits for onResume, which runs after onCreate.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.settings_func_option_screencast);
        this.qualityText = (TextView) this.findViewById(R.id.text_settings_screencast_quality);
        this.fpsText = (TextView) this.findViewById(R.id.text_settings_screencast_fps);
        this.speedText = (TextView) this.findViewById(R.id.text_settings_screencast_speed);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.refreshLabels();
    }
}
