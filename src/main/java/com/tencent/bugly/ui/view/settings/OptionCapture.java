/*
 * Capture settings screen with checkboxes for shake and floating capture, a row that opens
 * OptionCaptureShake, and a single-choice list of capture levels. Changes are saved to
 * SettingsUtil by the listener classes. onResume reloads the checkbox states from SettingsUtil,
 * which fires those listeners again. onClick dispatches taps by view id.
 */
package com.tencent.bugly.ui.view.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.bugly.R;
import com.tencent.bugly.ui.BaseActivity;
import com.tencent.bugly.ui.adapter.SingleChoiceAdapter;
import com.tencent.bugly.util2.SettingsUtil;

import java.util.ArrayList;

public class OptionCapture extends BaseActivity {
    private CheckBox shakeBox;
    private View shakeContainer;
    /**
     * Package-private so CaptureShakeCheckListener can show or hide it.
     */
    View shakeOptionView;
    /**
     * Package-private so FloatDialogCancelListener can uncheck it after the MIUI dialog is
     * cancelled.
     */
    CheckBox floatBox;

    /**
     * Pushes the stored values into the checkboxes. setChecked triggers the check listeners, which
     * save or log only when a stored off turns into on.
     */
    private void refreshCheckStates() {
        if(SettingsUtil.isShakeCaptureEnabled(this)) {
            this.shakeBox.setChecked(true);
        }
        else {
            this.shakeBox.setChecked(false);
        }

        if(SettingsUtil.isFloatCaptureEnabled(this)) {
            this.floatBox.setChecked(true);
            return;
        }

        this.floatBox.setChecked(false);
    }

    /**
     * A tap on a row toggles its checkbox, so the checked listener runs just as it does for a tap
     * on the box itself.
     */
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.settings_option_capture_float: {
                this.floatBox.toggle();
                return;
            }
            case R.id.settings_option_capture_shake: {
                this.shakeBox.toggle();
                return;
            }
            case R.id.settings_option_capture_shake_option: {
                this.startActivity(new Intent(this, OptionCaptureShake.class));
                return;
            }
            default: {
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.settings_option_capture);
        this.setTitle(R.string.settings_capture_home);
        ((TextView)this.findViewById(R.id.textTips)).setText(this.getText(R.string.settings_capture_tips));
        this.shakeBox = ((CheckBox)this.findViewById(R.id.cbShake));
        this.shakeContainer = this.findViewById(R.id.settings_option_capture_shake);
        this.shakeOptionView = this.findViewById(R.id.settings_option_capture_shake_option);
        this.floatBox = ((CheckBox)this.findViewById(R.id.cbFloat));
        this.shakeBox.setOnCheckedChangeListener(new CaptureShakeCheckListener(this));
        this.floatBox.setOnCheckedChangeListener(new CaptureFloatCheckListener(this));
        ListView listView = (ListView)this.findViewById(R.id.listView);
        // The list order makes positions 0 to 2 high, medium and low. The stored level is the
        // localized string itself, so matching uses equals on the text.
        ArrayList items = new ArrayList();
        items.add(this.getString(R.string.settings_option_high));
        items.add(this.getString(R.string.settings_option_medium));
        items.add(this.getString(R.string.settings_option_low));
        SingleChoiceAdapter adapter = new SingleChoiceAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CaptureOptionItemListener(this, adapter));
        int count = adapter.getCount();
        int i;
        // Selects the first row whose text equals the stored level, and selects none if nothing
        // matches. The return ends onCreate, so this loop must stay the last step.
        for(i = 0; i < count; ++i) {
            if(adapter.getItem(i).equals(SettingsUtil.getCaptureLevel(this))) {
                adapter.selectItem(i);
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.refreshCheckStates();
    }
}
