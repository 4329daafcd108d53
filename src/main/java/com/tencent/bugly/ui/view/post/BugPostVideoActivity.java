/*
 * Plays the video file named by the path extra in a VideoView with standard media controls. It
 * registers BugPostVideoCompletionListener to run when playback ends.
 */
package com.tencent.bugly.ui.view.post;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.tencent.bugly.R;

public class BugPostVideoActivity extends Activity {
    private VideoView videoView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bug_post_videoview);

        videoView = findViewById(R.id.videoView);

        Bundle bundle = getIntent().getExtras();
        String path = bundle.getString("path");
        // Without a path extra, no source, controller or completion listener is set and nothing
        // plays.
        if (path != null) {
            videoView.setVideoPath(path);
            videoView.setMediaController(new MediaController(this));
            videoView.requestFocus();
            videoView.start();
            videoView.setOnCompletionListener(
                new BugPostVideoCompletionListener(this));
        }
    }
}
