/*
 * The report form shared by the submit screen, the draft view and the submitted view. A report is
 * a folder (bugPath) holding the captures and a bug.properties file; the form's text and picks are
 * stored there under "bug_" and "app_" keys next to the device properties. Saving writes the
 * properties and an Upload row for the current user, then starts UploadService (send) or
 * SaveService (draft saved dialog).
 */
package com.tencent.bugly.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.util.LogUtils;
import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nhaarman.supertooltips.ToolTipView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.wx.voice.recognizer.VoiceRecognizer;
import com.qq.wx.voice.recognizer.VoiceRecognizerListener;
import com.qq.wx.voice.recognizer.VoiceRecognizerResult;
import com.qq.wx.voice.recognizer.VoiceRecordState;
import com.tencent.bugly.R;
import com.tencent.bugly.model.Program;
import com.tencent.bugly.model.Project;
import com.tencent.bugly.model.Upload;
import com.tencent.bugly.service.SaveService;
import com.tencent.bugly.service.UploadService;
import com.tencent.bugly.ui.dialog.ToastDialog;
import com.tencent.bugly.ui.dialog.ToastDialogBuilder;
import com.tencent.bugly.ui.view.VoiceHintWindow;
import com.tencent.bugly.ui.view.post.BugPostAppActivity;
import com.tencent.bugly.ui.view.post.BugPostAttachmentActivity;
import com.tencent.bugly.ui.view.post.BugPostCaptureActivity;
import com.tencent.bugly.ui.view.post.BugPostDeviceActivity;
import com.tencent.bugly.ui.view.post.BugPostFileListActivity;
import com.tencent.bugly.ui.view.post.BugPostScreencastActivity;
import com.tencent.bugly.ui.view.post.BugPostTapdActivity;
import com.tencent.bugly.ui.view.post.BugPostTapdOptionActivity;
import com.tencent.bugly.ui.view.post.BugPostTaskActivity;
import com.tencent.bugly.util.CacheManager;
import com.tencent.bugly.util2.CommonUtils;
import com.tencent.bugly.util2.FileUtils;
import com.tencent.bugly.util2.RunningPrograms;
import com.tencent.bugly.util2.SettingsUtil;
import com.tencent.bugly.util2.TapdProjectLoader;
import com.tencent.bugly.util2.TaskProjectLoader;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * Two things decide how the form behaves. Subclasses set bugPath, and uploadId when one exists,
 * before onResume runs. The enabled state of layBugApp is the single test for whether the form is
 * editable, and onResume, restoreBugFromFile and open all read it. As the voice recogniser's
 * listener, the callbacks below add recognised words to the description and clear the static
 * isRecording flag that BugViewSubmitActivity shares with SystemDialogReceiver.
 */
public class BugPostActivity extends BaseActivity implements VoiceRecognizerListener
{
  protected ActionBar actionBar;
  /**
   * Opened in onCreate; saveBug uses it to find, save or update Upload rows.
   */
  protected DbUtils dbUtils;
  /** Id of the Upload row the form was opened with (drafts, submitted reports), else null. */
  protected String uploadId;
  /** The report folder. */
  protected String bugPath;
  /** The notify value read back by restoreBugFromFile. */
  protected String notifyText;
  protected EditText titleEdit;
  protected EditText descEdit;
  protected EditText notifyEdit;
  protected ImageButton voiceButton;
  protected LinearLayout imageContainer;
  protected View captureLayout;
  protected ToolTipRelativeLayout tipLayout;
  protected ToolTipView tipView;
  /**
   * At most one is kept; showProgressToast dismisses the previous one before replacing it.
   */
  private ToastDialog progressToast;
  /**
   * Created on the first voice input and reused after that; onDestroy dismisses it.
   */
  private VoiceHintWindow voiceWindow;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // BaseActivity initialises the shared ImageLoader here, and refreshCaptures needs it.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bug_post);
    this.actionBar = getSupportActionBar();
    this.dbUtils = DbUtils.create(this);
    this.titleEdit = (EditText)findViewById(R.id.titleEdit);
    this.descEdit = (EditText)findViewById(R.id.descEdit);
    this.notifyEdit = (EditText)findViewById(R.id.notifyEdit);
    this.voiceButton = (ImageButton)findViewById(R.id.btnVoice);
    this.imageContainer = (LinearLayout)findViewById(R.id.imageContainer);
    this.captureLayout = findViewById(R.id.captureLayout);
    this.tipLayout = (ToolTipRelativeLayout)findViewById(R.id.tipLayout);
    this.tipLayout.setOnClickListener(new FinishClickListener(this));
    findViewById(R.id.btnAddCapture).setOnClickListener(new CaptureClickListener(this));
    // Recogniser setup follows the same setting that onDestroy checks before destroy, so init and
    // destroy stay paired.
    if (SettingsUtil.isVoiceInputEnabled(this))
    {
      VoiceRecognizer.shareInstance().setSilentTime(1500);
      VoiceRecognizer.shareInstance().setListener(this);
      // Any non-zero init result counts as a failure, and the voice button is removed.
      if (VoiceRecognizer.shareInstance().init(this, "YOUR_VOICE_RECOGNIZER_KEY") != 0)
        this.voiceButton.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Only an editable form shows the current picks; a read-only one keeps the report's own.
    boolean editable = findViewById(R.id.layBugApp).isEnabled();
    findViewById(R.id.btnAddCapture).setVisibility(editable ? View.VISIBLE : View.GONE);
    if (editable)
    {
      // the gallery may have deleted or doodled captures (the read-only view refreshes on its own)
      if (this.bugPath != null)
        refreshCaptures();
      Program program = null;
      try
      {
        program = CommonUtils.getProgram(this);
      }
      catch (Exception e)
      {
        LogUtils.e(Log.getStackTraceString(e));
      }
      // Severity and priority share one label joined by a space, so "S1" and "P2" show as "S1 P2".
      // If the app lookup failed, the app label is empty.
      showPicks(program == null ? "" : program.getName(), SettingsUtil.getTapdProjectName(this), SettingsUtil.getSeverity(this) + " " + SettingsUtil.getPriority(this), SettingsUtil.getTaskProjectName(this));
    }
  }

  @Override
  protected void onDestroy()
  {
    // Closes any open dialog before the window goes away.
    dismissProgressToast();
    if (this.voiceWindow != null)
      this.voiceWindow.dismiss();
    // The catch logs the failure so that super.onDestroy still runs.
    if (SettingsUtil.isVoiceInputEnabled(this))
    {
      try
      {
        VoiceRecognizer.shareInstance().destroy();
      }
      catch (Exception e)
      {
        LogUtils.e(Log.getStackTraceString(e));
      }
    }
    super.onDestroy();
  }

  /**
   * The tapd and task values are stored names that are shown through prettyName. The app and
   * option strings are shown exactly as given.
   */
  private void showPicks(String app, String tapd, String tapdOption, String task)
  {
    ((TextView)findViewById(R.id.textApp)).setText(app);
    ((TextView)findViewById(R.id.textTapd)).setText(prettyName(TapdProjectLoader.getTapdProjects(this), tapd));
    ((TextView)findViewById(R.id.textTapdOption)).setText(tapdOption);
    ((TextView)findViewById(R.id.textTask)).setText(prettyName(TaskProjectLoader.getTaskProjects(this), task));
  }

  /** The shown name of the project stored under name (its server id), else name itself. */
  private static String prettyName(List<Project> projects, String name)
  {
    // A linear scan where the first match wins. With no match the stored name itself is shown, so
    // an empty pick stays empty.
    for (int i = 0; i < projects.size(); i++)
      if (projects.get(i).getName().equals(name))
        return projects.get(i).getPrettyName();
    return name;
  }

  /**
   * Not cancelable, so the back key cannot close it. Only dismissProgressToast (also reached
   * through finishPage) or a new call closes it.
   */
  public void showProgressToast(String message)
  {
    dismissProgressToast();
    this.progressToast = new ToastDialogBuilder(this).setMessage(message).create();
    this.progressToast.setCancelable(false);
    this.progressToast.show();
  }

  public void dismissProgressToast()
  {
    if (this.progressToast != null && this.progressToast.isShowing())
      this.progressToast.dismiss();
    this.progressToast = null;
  }

  /** Hides the rows of captures that are off in the settings, unless the report holds such files. */
  protected void hideUnavailableLayouts()
  {
    // hasFiles is false while bugPath is null, so a row whose setting is off is hidden unless
    // files of that kind are already in the folder.
    if (!SettingsUtil.isLogcatEnabled(this) && !hasFiles(".log"))
      findViewById(R.id.layLogcat).setVisibility(View.GONE);
    if (!SettingsUtil.isScreenRecordEnabled(this) && !hasFiles(".mp4"))
      findViewById(R.id.layScreencast).setVisibility(View.GONE);
    if (!SettingsUtil.isVoiceInputEnabled(this))
      this.voiceButton.setVisibility(View.GONE);
  }

  /**
   * Saves after a short delay on the main thread: send queues the report for upload, close
   * finishes the page afterwards.
   */
  protected void saveDelayed(boolean send, boolean close)
  {
    // The Handler binds to the calling thread's looper, so call this on the main thread. The 500
    // ms delay lets the toast appear before the save runs.
    showProgressToast(send ? "正在提交..." : "正在保存...");
    new Handler().postDelayed(new SubmitRunnable(this, send, close), 500L);
  }

  /**
   * The toast is dismissed every time; the page finishes only when close is true.
   */
  protected void finishPage(boolean close)
  {
    dismissProgressToast();
    if (close)
      finish();
  }

  /**
   * Maps null to "", because Properties.setProperty throws NullPointerException on a null value
   * and setText and equals need a string.
   */
  private static String text(String s)
  {
    return s == null ? "" : s;
  }

  /** Fills the form from the report folder's properties. */
  protected void restoreBugFromFile()
  {
    // Without a folder the form keeps what it shows.
    if (this.bugPath == null)
      return;
    Properties properties = CacheManager.getInstance().loadProperties(this.bugPath + File.separator + CacheManager.getInstance().propertiesFileName);
    this.titleEdit.setText(properties.getProperty("bug_title", ""));
    this.descEdit.setText(properties.getProperty("bug_desc", ""));
    // Stays null when the key is missing, while the field shows "".
    this.notifyText = properties.getProperty("bug_notify");
    this.notifyEdit.setText(text(this.notifyText));
    String app = properties.getProperty("app_name", "");
    String tapd = properties.getProperty("bug_tapd", "");
    String severity = properties.getProperty("bug_severity", "");
    String priority = properties.getProperty("bug_priority", "");
    String task = properties.getProperty("bug_task", "");
    // An editable form takes the report's picks as the current ones, so the pickers preselect them.
    if (findViewById(R.id.layBugApp).isEnabled())
    {
      // The program is restored only when a package was stored, because a name alone does not
      // identify an app.
      if (properties.getProperty("app_package") != null)
        CommonUtils.setProgram(RunningPrograms.createProgram(this, app, properties.getProperty("app_package")));
      SettingsUtil.setTapdProjectName(this, tapd);
      SettingsUtil.setSeverity(this, severity);
      SettingsUtil.setPriority(this, priority);
      SettingsUtil.setTaskProjectName(this, task);
    }
    // Both form modes show the stored values here.
    showPicks(app, tapd, severity + " " + priority, task);
  }

  /** Shows up to five thumbnails of the report's JPEGs; the count goes into the capture row. */
  protected void refreshCaptures()
  {
    // Cleared first, because this runs on every onResume and after each added file; otherwise the
    // slots would pile up.
    this.imageContainer.removeAllViews();
    List files = CacheManager.getInstance().listFilePathsWithSuffix(this.bugPath, ".jpg");
    ((TextView)findViewById(R.id.textCapture)).setText(getString(R.string.form_capture) + " (" + files.size() + ")");
    // A width of 1 with weight 1 makes five equal slots. With 2 files there are 2 thumbnails, 3
    // blank slots and the label "... (2)".
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
    layoutParams.leftMargin = 10;
    for (int i = 0; i < 5; i++)
    {
      ImageView imageView = new ImageView(this);
      if (i < files.size())
        ImageLoader.getInstance().displayImage("file://" + files.get(i), imageView);
      imageView.setLayoutParams(layoutParams);
      this.imageContainer.addView(imageView);
    }
  }

  /**
   * Writes the form into the folder's properties and stores an Upload row for the current user:
   * a new row when sending (UploadService picks it up), else the opened draft's row or a new one
   * (SaveService shows the saved dialog).
   */
  protected void saveBug(Context context, File[] files, String path, String title, String desc, String notify, boolean send)
  {
    // Loading the existing file first keeps the keys it already has, such as the device
    // properties. Only the form's keys are overwritten.
    String propertiesPath = path + File.separator + CacheManager.getInstance().propertiesFileName;
    Properties properties = CacheManager.getInstance().loadProperties(propertiesPath);
    properties.setProperty("bug_title", title);
    properties.setProperty("bug_desc", desc);
    properties.setProperty("bug_notify", notify);
    properties.setProperty("bug_tapd", SettingsUtil.getTapdProjectName(context));
    properties.setProperty("bug_severity", SettingsUtil.getSeverity(context));
    properties.setProperty("bug_priority", SettingsUtil.getPriority(context));
    properties.setProperty("bug_task", SettingsUtil.getTaskProjectName(context));
    // The number of files handed in, or 0 for null.
    properties.setProperty("bug_files", String.valueOf(files == null ? 0 : files.length));
    Program program = null;
    try
    {
      program = CommonUtils.getProgram(context);
    }
    catch (Exception e)
    {
      LogUtils.e(Log.getStackTraceString(e));
    }
    // The version is kept when the app is the one already stored (a restored pick has none).
    if (program != null && !text(program.getPackageName()).equals(properties.getProperty("app_package")))
    {
      properties.setProperty("app_name", text(program.getName()));
      properties.setProperty("app_package", text(program.getPackageName()));
      properties.setProperty("app_version_name", text(program.getVersionName()));
    }
    // The properties are written before the database work, so the file stays written even if the
    // catch below runs.
    CacheManager.getInstance().storeProperties(propertiesPath, properties);
    try
    {
      Upload upload = null;
      // Only a draft save reuses the opened row. Sending always creates a new row, so an opened
      // draft's row stays as it was.
      if (!send && this.uploadId != null)
        upload = this.dbUtils.findById(Upload.class, this.uploadId);
      // Decides between save and update below.
      boolean isNew = upload == null;
      if (isNew)
      {
        upload = new Upload();
        upload.setCreateDate(new Date());
      }
      upload.setTitle(title);
      upload.setDesc(desc);
      upload.setNotify(notify);
      upload.setFilePath(path);
      upload.setApp(properties.getProperty("app_name", ""));
      upload.setPkg(properties.getProperty("app_package", ""));
      upload.setTapdId(SettingsUtil.getTapdProjectName(context));
      upload.setTaskId(SettingsUtil.getTaskProjectName(context));
      upload.setUsername(SettingsUtil.getUsername(context));
      upload.setProcessing(false);
      upload.setSendNow(send);
      // The Result column holds the label "waiting for upload" or "draft".
      upload.setResult(send ? "等待上传" : "草稿");
      if (isNew)
        this.dbUtils.save(upload);
      else
        this.dbUtils.update(upload);
      if (send)
      {
        context.startService(new Intent(context, UploadService.class));
      }
      else
      {
        Intent intent = new Intent(context, SaveService.class);
        // The row id is handed to SaveService as a string under "bugid".
        intent.putExtra("bugid", String.valueOf(upload.getId()));
        context.startService(intent);
      }
    }
    catch (Exception e)
    {
      // Any failure in the lookup, save or service start ends here with a "save failed" toast.
      LogUtils.e(Log.getStackTraceString(e));
      Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
    }
  }

  /** Shows a tip at the anchor; a tap on the screen or three seconds remove it. */
  protected void showTooltip(String message, View anchor)
  {
    // Removing the old tip first keeps one tip at a time. bringToFront places the tip layer above
    // the form.
    removeTooltip();
    this.tipView = this.tipLayout.showToolTipForView(new ToolTip().withText(message).withColor(getResources().getColor(R.color.btn_style_red_normal)).withTextColor(Color.WHITE).withShadow(), anchor);
    this.tipLayout.bringToFront();
    this.tipLayout.setVisibility(View.VISIBLE);
    new Handler().postDelayed(new FinishRunnable(this), 3000L);
  }

  /**
   * Works when no tip is shown, because a null tipView is skipped and the layer is still hidden.
   * onClick calls it on every tap.
   */
  protected void removeTooltip()
  {
    if (this.tipView != null)
      this.tipView.remove();
    this.tipView = null;
    this.tipLayout.setVisibility(View.GONE);
  }

  /** A picked image becomes a capture of the report, any other picked file an attachment. */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request codes 0 and 1 are handled. A cancelled pick, a missing URI or a missing folder
    // ends here with nothing copied.
    if ((requestCode != 0 && requestCode != 1) || resultCode != RESULT_OK || data == null || data.getData() == null || this.bugPath == null)
      return;
    String path = FileUtils.getPathFromUri(this, data.getData());
    // An image gets a new timestamped .jpg name so refreshCaptures lists it. Any other file keeps
    // its own name, so /sdcard/notes.txt becomes bugPath/notes.txt.
    String dest = CommonUtils.isValidImage(path) ? FileUtils.createTimestampedPathIn(this.bugPath, ".jpg") : this.bugPath + File.separator + new File(path).getName();
    // The thumbnails are refreshed only after a successful copy.
    if (CacheManager.getInstance().copyFile(path, dest))
      refreshCaptures();
    else
      Toast.makeText(this, "添加文件失败", Toast.LENGTH_SHORT).show();
  }

  private boolean hasFiles(String ext)
  {
    return this.bugPath != null && FileUtils.hasFiles(this.bugPath, ext);
  }

  /**
   * When needsFiles is true and the folder holds no file with ext, a "no files" toast shows and
   * nothing opens.
   */
  private void open(Class screen, boolean needsFiles, String ext)
  {
    if (needsFiles && !hasFiles(ext))
    {
      Toast.makeText(this, "没有文件！", Toast.LENGTH_SHORT).show();
      return;
    }
    Intent intent = new Intent(this, screen);
    intent.putExtra("path", this.bugPath);
    intent.putExtra("editable", findViewById(R.id.layBugApp).isEnabled());
    startActivity(intent);
  }

  @Override
  public void onClick(View view)
  {
    // Any tap removes the tip first.
    removeTooltip();
    switch (view.getId())
    {
    // The picker screens open without extras, and onResume shows whatever they leave in the
    // settings.
    case R.id.layBugApp:
      startActivity(new Intent(this, BugPostAppActivity.class));
      break;
    case R.id.layBugTapd:
      startActivity(new Intent(this, BugPostTapdActivity.class));
      break;
    case R.id.layBugTapdOption:
      startActivity(new Intent(this, BugPostTapdOptionActivity.class));
      break;
    case R.id.layBugTask:
      startActivity(new Intent(this, BugPostTaskActivity.class));
      break;
    case R.id.layCapture:
    // A tap on the thumbnails acts like a tap on the capture row.
    case R.id.imageContainer:
      open(BugPostCaptureActivity.class, true, ".jpg");
      break;
    case R.id.layScreencast:
      open(BugPostScreencastActivity.class, true, ".mp4");
      break;
    // The device and attachment screens open even when the folder holds no such files.
    case R.id.layBugDevice:
      open(BugPostDeviceActivity.class, false, null);
      break;
    case R.id.layBugAttachment:
      open(BugPostAttachmentActivity.class, false, null);
      break;
    case R.id.layLogcat:
      // The file list is limited to .log files in the report folder and titled with the logcat
      // label.
      if (!hasFiles(".log"))
      {
        Toast.makeText(this, "没有日志！", Toast.LENGTH_SHORT).show();
        break;
      }
      Intent intent = new Intent(this, BugPostFileListActivity.class);
      intent.putExtra("title", getString(R.string.settings_logcat_home));
      intent.putExtra("ext", ".log");
      intent.putExtra("path", this.bugPath);
      startActivity(intent);
      break;
    case R.id.btnVoice:
      startVoiceInput();
      break;
    default:
      break;
    }
  }

  /** Records until the recogniser completes or the hint window is tapped. */
  private void startVoiceInput()
  {
    // The shared flag makes a second tap while recording do nothing. SystemDialogReceiver may
    // clear the flag from outside.
    if (BugViewSubmitActivity.isRecording)
      return;
    BugViewSubmitActivity.isRecording = true;
    if (this.voiceWindow == null)
      this.voiceWindow = new VoiceHintWindow(this);
    this.voiceWindow.show();
    try
    {
      VoiceRecognizer.shareInstance().start();
    }
    catch (Exception e)
    {
      // Undoes the flag and the hint so the next tap can try again.
      BugViewSubmitActivity.isRecording = false;
      this.voiceWindow.hide();
      Toast.makeText(this, "语音识别SDK异常", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onGetError(int errorCode)
  {
    LogUtils.d("errorCode: " + errorCode);
    // An error ends the recording; the text already added stays.
    BugViewSubmitActivity.isRecording = false;
    if (this.voiceWindow != null)
      this.voiceWindow.hide();
  }

  @Override
  public void onGetResult(VoiceRecognizerResult result)
  {
    // Spaces inside each word are removed before appending, so "hello world" is added as
    // "helloworld". Null words are skipped.
    if (result == null || result.words == null)
      return;
    for (int i = 0; i < result.words.size(); i++)
    {
      VoiceRecognizerResult.Word word = result.words.get(i);
      if (word != null && word.text != null)
        this.descEdit.append(word.text.replace(" ", ""));
    }
    // Moves the cursor to the end of the appended text.
    this.descEdit.setSelection(this.descEdit.getText().length());
  }

  @Override
  public void onGetVoiceRecordState(VoiceRecordState state)
  {
    LogUtils.d("VoiceRecordState." + state);
    // Only Complete and Canceled end the recording; other states are only logged.
    if (state == VoiceRecordState.Complete || state == VoiceRecordState.Canceled)
    {
      BugViewSubmitActivity.isRecording = false;
      if (this.voiceWindow != null)
        this.voiceWindow.hide();
    }
  }

  @Override
  public void onVolumeChanged(int volume)
  {
    // Volume updates are ignored until the hint window exists.
    if (this.voiceWindow != null)
      this.voiceWindow.setVolume(volume);
  }
}
