/*
 * The submit screen for a new report. On create it makes a report folder, then on a worker thread
 * gathers the capture plugins' files, the staged screenshots and the device properties into it
 * (PluginManager.collect restarts the recordings for the next report); SubmitHandler refreshes the
 * form when the gathering starts (what 0) and ends (what 1).
 * The menu saves a draft or submits; leaving asks whether to keep the report as a draft.
 */
package com.tencent.bugly.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.tencent.bugly.R;
import com.tencent.bugly.plugin.PluginManager;
import com.tencent.bugly.service.SystemDialogReceiver;
import com.tencent.bugly.util.CacheManager;
import com.tencent.bugly.util2.FileUtils;
import com.tencent.bugly.util2.SettingsUtil;

import java.io.File;

public class BugViewSubmitActivity extends BugPostActivity
{
  /** True while voice input records; the hint window and SystemDialogReceiver end it. */
  public static boolean isRecording = false;
  SystemDialogReceiver dialogReceiver;
  private Handler handler;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.actionBar.setTitle(getString(R.string.bug_post));
    this.bugPath = FileUtils.getOrCreateDir(this, FileUtils.getTimestamp());
    // a new report notifies whom the last one did
    this.notifyEdit.setText(SettingsUtil.getNotify(this));
    showProgressToast("正在收集数据...");
    this.handler = new SubmitHandler(this);
    this.handler.sendEmptyMessage(0);
    new Thread()
    {
      @Override
      public void run()
      {
        gatherReport();
        handler.sendEmptyMessage(1);
      }
    }.start();
  }

  /** Moves the captures into the report folder; collect adds the device properties. */
  void gatherReport()
  {
    PluginManager.collect(this, new File(this.bugPath));
    // screenshots of the floating icon, the shake and the screenshot folder watcher
    File[] staged = new File(FileUtils.getBugDir(this)).listFiles();
    if (staged != null)
      for (File file : staged)
        if (file.isFile())
          FileUtils.moveFile(file.getAbsolutePath(), this.bugPath);
  }

  void refreshView()
  {
    refreshCaptures();
  }

  /** Hides the rows of what was not gathered and tells what was, at the capture row. */
  void showResult()
  {
    hideUnavailableLayouts();
    int count = CacheManager.getInstance().listFilePathsWithSuffix(this.bugPath, ".jpg").size();
    showTooltip(count > 0 ? "已收集 " + count + " 张截图，点击可查看" : "没有截图，点击+添加", findViewById(R.id.textCapture));
  }

  @Override
  protected void onDestroy()
  {
    if (this.dialogReceiver != null)
    {
      unregisterReceiver(this.dialogReceiver);
      this.dialogReceiver = null;
    }
    super.onDestroy();
  }

  @Override
  public void onBackPressed()
  {
    new AlertDialog.Builder(this).setTitle("提示").setMessage("是否保存为草稿？").setPositiveButton("保存", new SubmitConfirmListener(this)).setNegativeButton("不保存", new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        dialog.dismiss();
        finish();
      }
    }).create().show();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    menu.add(1, 1, 1, R.string.btn_action_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    menu.add(1, 2, 2, R.string.btn_action_submit).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem)
  {
    switch (menuItem.getItemId())
    {
    case 1:
      menuItem.setEnabled(false);
      saveDelayed(false, true);
      break;
    case 2:
      menuItem.setEnabled(false);
      saveDelayed(true, true);
      break;
    default:
      break;
    }
    return super.onOptionsItemSelected(menuItem);
  }
}
