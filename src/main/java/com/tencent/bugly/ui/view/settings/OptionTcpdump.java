/*
 * Edits the stored tcpdump content text. onCreate fills the field from SettingsUtil, and onPause
 * writes the field back.
 */
package com.tencent.bugly.ui.view.settings;

import android.os.Bundle;
import android.widget.EditText;

import com.tencent.bugly.R;
import com.tencent.bugly.ui.BaseActivity;
import com.tencent.bugly.util2.SettingsUtil;

public class OptionTcpdump extends BaseActivity {
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.settings_option_tcpdump);
        this.contentEdit = (EditText)this.findViewById(R.id.editContent);
        // Shows the saved text, so each visit edits the current value rather than starting empty.
        this.contentEdit.setText(SettingsUtil.getTcpdumpContent(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stores what was typed when the screen is left; the next capture runs with it.
        SettingsUtil.setTcpdumpContent(this, this.contentEdit.getText().toString());
    }
}
