/*
 * Collects written or spoken feedback and sends it with the user's nickname and token. onCreate
 * binds the views and keeps the hold-to-talk button only when voice input is enabled and the
 * shared recognizer initialises. Touches on that button start and stop recording, while recognizer
 * callbacks append words to the text box and feed volume to the hint window. The static
 * voiceActive flag is shared by every instance and guards against starting twice.
 */
package com.tencent.bugly.ui.view.menu;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.qq.wx.voice.recognizer.VoiceRecognizer;
import com.qq.wx.voice.recognizer.VoiceRecognizerListener;
import com.qq.wx.voice.recognizer.VoiceRecognizerResult;
import com.qq.wx.voice.recognizer.VoiceRecordState;
import com.tencent.bugly.R;
import com.tencent.bugly.feedback.FeedbackHelper;
import com.tencent.bugly.ui.BaseActivity;
import com.tencent.bugly.ui.view.VoiceHintWindow;
import com.tencent.bugly.util2.SettingsUtil;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity
  extends BaseActivity
  implements View.OnClickListener, View.OnTouchListener, VoiceRecognizerListener
{
  public static boolean voiceActive = false;
  protected ImageButton voiceButton;
  protected VoiceHintWindow voiceHintWindow;
  private TextView statusText;
  private EditText contentEdit;
  
  private void submitFeedback()
  {
    String content = this.contentEdit.getText().toString();
    // Only an exactly empty string is rejected; text made only of spaces is sent as it is.
    if (content.equals("")) {
      this.statusText.setText("请输入反馈内容！");
      this.statusText.setVisibility(View.VISIBLE);
    }
    else
    {
      this.statusText.setText("正在提交反馈信息...");
      this.statusText.setVisibility(View.VISIBLE);
      // The toast is shown and the activity finished without waiting on any outcome from
      // sendFeedback.
      Toast.makeText(this, "感谢你的反馈！", Toast.LENGTH_SHORT).show();
      Map<String, String> extra = new HashMap<>();
      extra.put("nickname", SettingsUtil.getNickname(this));
      extra.put("token", SettingsUtil.getToken(this));
      FeedbackHelper feedbackHelper = FeedbackHelper.getInstance();
      feedbackHelper.showFeedback(this);
      feedbackHelper.sendFeedback(this, content, "melt", extra);
      finish();
    }
  }
  
  @Override
  public void onClick(View view)
  {
    // Only btnSubmit is acted on; any other id falls through to the empty default.
    switch (view.getId())
    {
    case R.id.btnSubmit:
      submitFeedback();
      break;
    default:
      break;
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.settings_feedback);
    setTitle(R.string.settings_feedback);
    this.statusText = ((TextView)findViewById(R.id.textStatus));
    
    this.contentEdit = ((EditText)findViewById(R.id.editContent));
    this.voiceButton = ((ImageButton)findViewById(R.id.btnVoice));
    // Touch, not click, drives recording so that press and release can be handled separately.
    this.voiceButton.setOnTouchListener(this);
    
    if (SettingsUtil.isVoiceInputEnabled(this))
    {
      VoiceRecognizer.shareInstance().setSilentTime(1500);
      VoiceRecognizer.shareInstance().setListener(this);
      // A nonzero result is treated as failure and hides the voice button, as disabled voice input
      // does.
      int initResult = VoiceRecognizer.shareInstance().init(this, "YOUR_VOICE_RECOGNIZER_KEY");
      if (initResult != 0) {
        this.voiceButton.setVisibility(View.GONE);
      }
    }
    else
    {
      this.voiceButton.setVisibility(View.GONE);
    }
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    try
    {
      // The recognizer is a shared instance, so it is torn down when this activity goes; any
      // exception is logged rather than thrown.
      VoiceRecognizer.shareInstance().destroy();
      return;
    }
    catch (Exception e)
    {
      LogUtils.e(Log.getStackTraceString(e));
    }
  }
  
  @Override
  public void onGetError(int errorCode)
  {
    LogUtils.d("errorCode: " + errorCode);
  }
  
  @Override
  public void onGetResult(VoiceRecognizerResult result)
  {
    if ((result != null) && (result.words != null))
    {
      // Each word's text is appended with its spaces removed and the cursor moved to the end. For
      // example, words "ab c" then "d" add "abcd".
      int wordCount = result.words.size();
      for (int i = 0; i < wordCount; i++)
      {
        VoiceRecognizerResult.Word word = result.words.get(i);
        if ((word != null) && (word.text != null))
        {
          this.contentEdit.setText(new StringBuilder(this.contentEdit.getText()).append(word.text.replace(" ", "")));
        }
        this.contentEdit.setSelection(this.contentEdit.getText().length());
      }
    }
  }
  
  @Override
  public void onGetVoiceRecordState(VoiceRecordState state)
  {
    if (state == VoiceRecordState.Start)
    {
      LogUtils.d("VoiceRecordState.Start");
      LogUtils.d("语音已开启，请说话…");
    }
    else if (state == VoiceRecordState.Complete)
    {
      LogUtils.d("VoiceRecordState.Complete");
      LogUtils.d("识别中...");
    }
    else if (state == VoiceRecordState.Canceling)
    {
      LogUtils.d("VoiceRecordState.Canceling");
      LogUtils.d("正在取消");
    }
    else if (state == VoiceRecordState.Canceled)
    {
      LogUtils.d("VoiceRecordState.Canceled");
    }
  }
  
  // Recording runs while the voice button is held down and stops on release.
  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    // ACTION_CANCEL ends the press as a release does; moves and other actions are ignored.
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      // A second press while recording is ignored, so no extra hint window or start call is made.
      if (!voiceActive)
      {
        voiceActive = true;
        this.voiceHintWindow = new VoiceHintWindow(this);
        this.voiceHintWindow.show();
        try
        {
          VoiceRecognizer.shareInstance().start();
        }
        catch (Exception e)
        {
          Toast.makeText(this, "语音识别SDK异常", Toast.LENGTH_SHORT).show();
        }
      }
    }
    else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
    {
      // The flag is cleared before stopping, so a later press can start again even if stop throws.
      voiceActive = false;
      this.voiceHintWindow.hide();
      this.voiceHintWindow.dismiss();
      try
      {
        VoiceRecognizer.shareInstance().stop();
      }
      catch (Exception e)
      {
        Toast.makeText(this, "语音识别SDK异常", Toast.LENGTH_SHORT).show();
      }
    }
    // Returning false leaves the event unconsumed, so the button's own touch handling still runs.
    return false;
  }
  
  @Override
  public void onVolumeChanged(int volume)
  {
    LogUtils.d("onVolumeChanged: " + volume);
    // Volume updates that arrive before any press find no hint window and are only logged.
    if (this.voiceHintWindow != null) {
      this.voiceHintWindow.setVolume(volume);
    }
  }
}
