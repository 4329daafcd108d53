/*
 * Ends voice input when the hint image is tapped. It clears BugViewSubmitActivity's static
 * recording flag, hides the window, then stops the shared recognizer, printing any exception
 * instead of rethrowing it.
 */
package com.tencent.bugly.ui.view;

import android.view.View;

import com.qq.wx.voice.recognizer.VoiceRecognizer;
import com.tencent.bugly.ui.BugViewSubmitActivity;

class VoiceHintClickListener implements View.OnClickListener {
	final VoiceHintWindow window;
	VoiceHintClickListener(VoiceHintWindow window){
		this.window = window;
	}
	@Override
	public void onClick(View v) {
		// 标记没语音
		BugViewSubmitActivity.isRecording = false;
		window.hide();
		try
		 {  
			 VoiceRecognizer.shareInstance().stop();  
		 }catch(Exception e)  
		 {  
			 e.printStackTrace();  
		 }  
	}
	
}
