/*
 * Shows the settings_qrcode layout and nothing else; it holds no state or handlers of its own.
 */
package com.tencent.bugly.ui.view.settings;

import android.os.Bundle;

import com.tencent.bugly.R;
import com.tencent.bugly.ui.BaseActivity;

public class SettingsQrcodeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.settings_qrcode);
    }
}
