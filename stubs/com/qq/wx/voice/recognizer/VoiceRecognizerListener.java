// Stand-in for the maker's speech recogniser (com.qq.wx.voice.recognizer): the callbacks a screen
// implements to follow a recording.
package com.qq.wx.voice.recognizer;

public interface VoiceRecognizerListener {
    void onGetError(int errorCode);

    void onGetResult(VoiceRecognizerResult result);

    void onGetVoiceRecordState(VoiceRecordState state);

    void onVolumeChanged(int volume);
}
