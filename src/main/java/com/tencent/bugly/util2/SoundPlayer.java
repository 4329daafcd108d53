/*
 * Plays the camera and launch sounds, skipping them while the music stream volume is 0. Each
 * MediaPlayer is created on first use and kept in a static field for reuse. A null context reuses
 * the last AudioManager, and with none yet the volume reads as 0, so nothing plays.
 */
package com.tencent.bugly.util2;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.tencent.bugly.R;

public class SoundPlayer {

    private static AudioManager audioManager;

    private static MediaPlayer cameraPlayer;

    private static MediaPlayer launchPlayer;

    public static int getMusicVolume(Context context) {
        if (context != null)
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (audioManager != null)
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        else
            return 0;
    }

    public static void playCameraSound(Context context) {
        if (SoundPlayer.getMusicVolume(context) == 0) return;
        // MediaPlayer.create returns null if the resource cannot be loaded, hence the check below.
        if (cameraPlayer == null)
            cameraPlayer = MediaPlayer.create(context, R.raw.camera);

        if (cameraPlayer != null) {
            cameraPlayer.start();
        }

    }

    public static void playLaunchSound(Context context) {
        if (SoundPlayer.getMusicVolume(context) == 0) return;
        if (launchPlayer == null)
            launchPlayer = MediaPlayer.create(context, R.raw.launch);

        if (launchPlayer != null) {
            launchPlayer.start();
        }
    }

}
