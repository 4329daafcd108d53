// Stand-in for the maker's speech recogniser (com.qq.wx.voice.recognizer): a result is the list of
// recognised words.
package com.qq.wx.voice.recognizer;

import java.util.ArrayList;
import java.util.List;

public class VoiceRecognizerResult {
    public static class Word {
        public String text;
    }

    public List<Word> words = new ArrayList<Word>();
}
