/*
 * Single-choice picker for the screencast quality, built from two resource strings. Taps go to
 * ScreencastQualityListener. onCreate marks the row whose text equals the stored quality.
 */
package com.tencent.bugly.ui.view.settings;

import android.os.Bundle;
import android.widget.ListView;

import com.tencent.bugly.R;
import com.tencent.bugly.ui.BaseActivity;
import com.tencent.bugly.ui.adapter.SingleChoiceAdapter;
import com.tencent.bugly.util2.SettingsUtil;

import java.util.ArrayList;

public class OptionScreencastQualy extends BaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.settings_option_listview);
        ListView listView = (ListView)this.findViewById(R.id.listView);
        ArrayList items = new ArrayList();
        items.add(this.getString(R.string.settings_option_screencast_qualy_normal));
        items.add(this.getString(R.string.settings_option_screencast_qualy_high));
        SingleChoiceAdapter adapter = new SingleChoiceAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ScreencastQualityListener(this, adapter));
        int count = adapter.getCount();
        int i = 0;
        // Linear search for the stored text. The first match is selected and ends onCreate; if no
        // label matches, no row is selected.
        while(i < count) {
            if(adapter.getItem(i).equals(SettingsUtil.getScreencastQuality(this))) {
                adapter.selectItem(i);
                return;
            }
            else {
                ++i;
                continue;
            }
        }
    }
}
