/*
 * Registered by the submit screen for the close-system-dialogs broadcast. When the home key sends
 * it while voice input is recording, the recording is marked over and the recogniser stopped, as
 * a tap on the voice hint does, so it does not go on in the background.
 */
package com.tencent.bugly.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qq.wx.voice.recognizer.VoiceRecognizer;
import com.tencent.bugly.ui.BugViewSubmitActivity;

public class SystemDialogReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (!"homekey".equals(intent.getStringExtra("reason")) || !BugViewSubmitActivity.isRecording)
      return;
    BugViewSubmitActivity.isRecording = false;
    try
    {
      VoiceRecognizer.shareInstance().stop();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
