/*
 * Finishes the bound video activity when its MediaPlayer reports that playback has completed, so
 * the screen closes once the video ends.
 */
package com.tencent.bugly.ui.view.post;

import android.media.MediaPlayer;

class BugPostVideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final BugPostVideoActivity activity;
    
    BugPostVideoCompletionListener(BugPostVideoActivity activity) {
        this.activity = activity;
    }

    public void onCompletion(MediaPlayer player) {
        this.activity.finish();
    }
}
