// Stand-in for the maker's speech recogniser (com.qq.wx.voice.recognizer): the recording states.
package com.qq.wx.voice.recognizer;

public enum VoiceRecordState {
    Start, Complete, Canceling, Canceled
}
