/*
 * Lets the user draw over the image named by the path extra. The DrawView is built once its frame
 * is laid out, so the image is scaled to the space it gets. The menu saves the drawing over the
 * image or clears the strokes; back with strokes drawn asks whether to save or leave.
 */
package com.tencent.bugly.ui.view.post;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.tencent.bugly.R;
import com.tencent.bugly.ui.BaseActivity;

public class BugPostDoodleActivity extends BaseActivity {

    DrawView doodleView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bug_post_doodle);

        setTitle(R.string.screen_doodle_title);

        final String path = getIntent().getStringExtra("path");
        final FrameLayout layout = (FrameLayout) findViewById(R.id.doodleLayout);
        layout.post(new Runnable() {
            @Override
            public void run() {
                // Before a layout pass the frame has no size; the screen size stands in.
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int width = layout.getWidth() > 0 ? layout.getWidth() : dm.widthPixels;
                int height = layout.getHeight() > 0 ? layout.getHeight() : dm.heightPixels;
                doodleView = new DrawView(BugPostDoodleActivity.this, path, width, height);
                layout.addView(doodleView);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (doodleView != null && doodleView.hasStrokes()) {
            new AlertDialog.Builder(this).setTitle("提示").setMessage("是否保存涂鸦？")
                .setPositiveButton(R.string.btn_action_save, new DoodleSaveDialogListener(this))
                .setNegativeButton("不保存", new DoodleExitDialogListener(this)).create().show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(1, 1, 1, R.string.btn_action_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        menu.add(1, 2, 2, R.string.screen_doodle_clear).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (doodleView != null) {
            switch (item.getItemId()) {
            case 1:
                doodleView.saveToFile();
                finish();
                break;
            case 2:
                doodleView.clearStrokes();
                break;
            default:
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
