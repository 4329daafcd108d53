/*
 * Handles a click by running a new LoadTextTask for the bound activity, which appends the file's
 * next chunk of lines.
 */
package com.tencent.bugly.ui.view.post;

import android.view.View;

class BugPostTextViewClickListener implements View.OnClickListener {
    final BugPostTextViewActivity activity;
    
    BugPostTextViewClickListener(BugPostTextViewActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        new LoadTextTask(this.activity).execute(new Void[]{null});
    }
}
