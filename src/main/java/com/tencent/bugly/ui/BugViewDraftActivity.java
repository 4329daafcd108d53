/*
 * Reopens a saved draft report. It reads the report id from the intent, looks up the stored upload
 * record to get the report's file path, and loads the draft contents after a short delay. The menu
 * offers save and submit. Submitting over a non-Wifi connection first asks for confirmation, and
 * the dialog's listeners decide the outcome.
 */
package com.tencent.bugly.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.R;
import com.tencent.bugly.model.Upload;
import com.tencent.bugly.util2.RootUtils;

public class BugViewDraftActivity extends BugPostActivity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.actionBar.setTitle(getString(R.string.bug_draft));
    showProgressToast("正在加载数据...");
    // finish only marks the activity to close, so onCreate keeps running the steps below even
    // without an id.
    this.uploadId = getIntent().getStringExtra("id");
    if (this.uploadId == null)
    {
      Toast.makeText(this, "Bug不存在", Toast.LENGTH_SHORT).show();
      finish();
    }
    try
    {
      // A null record throws on getFilePath, and the generic catch below shows the same not-found
      // toast for it.
      this.bugPath = this.dbUtils.findById(Upload.class, this.uploadId).getFilePath();
    }
    catch (DbException e)
    {
      LogUtils.e(Log.getStackTraceString(e));
      Toast.makeText(this, "Bug不存在", Toast.LENGTH_SHORT).show();
      finish();
    }
    catch (Exception e)
    {
      LogUtils.e(Log.getStackTraceString(e));
      Toast.makeText(this, "Bug不存在", Toast.LENGTH_SHORT).show();
      finish();
    }
    hideUnavailableLayouts();
    // Loading the draft is deferred by 500 ms through a Handler on the main thread.
    new Handler().postDelayed(new DraftLoadRunnable(this), 500L);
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
    default:
      return super.onOptionsItemSelected(menuItem);
    case 1:
      // Disabling the item stops a second tap from starting another save, and nothing here enables
      // it again.
      menuItem.setEnabled(false);
      // The first argument is false here and true on the Wifi submit path below.
      this.saveDelayed(false, false);
      return super.onOptionsItemSelected(menuItem);
    case 2:
    }
    menuItem.setEnabled(false);
    // ask before uploading over a non-Wifi connection
    if (!RootUtils.isWifiConnected(this))
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      // Both listeners receive this activity, so they decide whether the upload goes ahead or is
      // dropped.
      builder.setTitle("提示").setMessage("当前不是Wifi网络，确定的要上传吗？").setPositiveButton("确认", new DraftConfirmListener(this)).setNegativeButton("取消", new DraftCancelListener(this));
      builder.create().show();
      return super.onOptionsItemSelected(menuItem);
    }
    this.saveDelayed(true, false);
    return super.onOptionsItemSelected(menuItem);
  }
}
