// Stand-in for the maker's speech recogniser (com.qq.wx.voice.recognizer): there is no recogniser
// on this machine, so start() and stop() only report the recording states (Start, then Complete)
// and stop() ends with an empty result; nothing is ever recognised.
package com.qq.wx.voice.recognizer;

import android.content.Context;

public class VoiceRecognizer {
    private static VoiceRecognizer instance;
    private VoiceRecognizerListener listener;
    private int silentTime;
    private boolean recording;

    public static synchronized VoiceRecognizer shareInstance() {
        if (instance == null) {
            instance = new VoiceRecognizer();
        }
        return instance;
    }

    public void setSilentTime(int millis) {
        silentTime = millis;
    }

    public void setListener(VoiceRecognizerListener listener) {
        this.listener = listener;
    }

    /** Returns 0: the stand-in is always ready. */
    public int init(Context context, String key) {
        return 0;
    }

    public void start() {
        recording = true;
        if (listener != null) {
            listener.onGetVoiceRecordState(VoiceRecordState.Start);
        }
    }

    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        if (listener != null) {
            listener.onGetVoiceRecordState(VoiceRecordState.Complete);
            listener.onGetResult(new VoiceRecognizerResult());
        }
    }

    public void destroy() {
        recording = false;
        listener = null;
    }
}
