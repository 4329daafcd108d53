/*
 * Startup runs in a fixed order. Login and what's-new are started before a logged-out instance
 * finishes, so both stay on the stack while this screen leaves it. For a logged-in user,
 * UploadService is started and the upload list is placed once the layout is set. The menu ids 1 to
 * 10 each map to one screen in onOptionsItemSelected.
 */
package com.tencent.bugly.ui;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.tencent.bugly.R;
import com.tencent.bugly.service.UploadService;
import com.tencent.bugly.ui.view.FeedbackActivity_;
import com.tencent.bugly.ui.view.WhatsNewActivity;
import com.tencent.bugly.ui.view.menu.AboutActivity_;
import com.tencent.bugly.ui.view.menu.FeedbackActivity;
import com.tencent.bugly.ui.view.menu.FunctionActivity_;
import com.tencent.bugly.ui.view.menu.HelpActivity_;
import com.tencent.bugly.ui.view.menu.ToolBoxActivity_;
import com.tencent.bugly.ui.view.settings.OptionScreencast;
import com.tencent.bugly.ui.view.settings.OptionTcpdump;
import com.tencent.bugly.ui.view.settings.SettingsQrcodeActivity;
import com.tencent.bugly.util2.CommonUtils;
import com.tencent.bugly.util2.DailyReporter;
import com.tencent.bugly.util2.SettingsUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * Launcher screen: lists the user's uploaded reports (UploadListFragmentImpl) and opens the other
 * screens from its menu. The first start shows the what's-new pages; with nobody logged in the
 * login screen opens instead of this one.
 */
@EActivity(R.layout.bug_main)
public class BuglyActivity extends BaseActivity
{
  // The plugins and the daily report are started once per process.
  private static boolean sdkStarted = false;

  /**
   * Runs before BuglyActivity_ sets the layout, so finish() here happens before showUploads.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setTitle(R.string.app_name);
    // A static field lasts as long as the process, so later instances skip SDK and daily report
    // startup.
    if (!sdkStarted)
    {
      sdkStarted = true;
      CommonUtils.initSdk(getApplicationContext());
      DailyReporter.startDailyReport(getApplicationContext());
    }
    // An empty username counts as logged out; LoginActivity.saveLogin sets it.
    boolean loggedIn = !"".equals(SettingsUtil.getUsername(this));
    if (!loggedIn) {
      startActivity(new Intent(this, LoginActivity_.class));
    }
    // Started last so that it lies above the login screen.
    if (!SettingsUtil.isWhatsNewShown(this)) {
      // Started after login, so it lies on top of the login screen.
      startActivity(new Intent(this, WhatsNewActivity.class));
    }
    if (!loggedIn)
    {
      // Finishing keeps the back key on the login screen from returning to an empty list.
      finish();
      return;
    }
    // Uploads the rows queued with sendNow.
    startService(new Intent(this, UploadService.class));
  }

  @AfterViews
  void showUploads()
  {
    // setContentView still runs in BuglyActivity_ after a logged-out finish(), so this check stops
    // the fragment from being committed then.
    if (!isFinishing()) {
      getSupportFragmentManager().beginTransaction().replace(R.id.container, new UploadListFragmentImpl()).commit();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Ids 1 to 10 must match the cases in onOptionsItemSelected.
    menu.add(0, 1, 1, R.string.bug_post).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    menu.add(0, 2, 2, R.string.bug_draft);
    menu.add(0, 3, 3, R.string.settings_function);
    menu.add(0, 4, 4, R.string.menu_screencast);
    menu.add(0, 5, 5, R.string.menu_tcpdump);
    menu.add(0, 6, 6, R.string.bug_tab_others);
    menu.add(0, 7, 7, R.string.menu_qrcode);
    menu.add(0, 8, 8, R.string.settings_help);
    menu.add(0, 9, 9, R.string.settings_feedback);
    menu.add(0, 10, 10, R.string.settings_about);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem)
  {
    Class screen;
    switch (menuItem.getItemId())
    {
    case 1: screen = BugViewSubmitActivity.class; break;
    case 2: screen = FeedbackActivity_.class; break;
    case 3: screen = FunctionActivity_.class; break;
    case 4: screen = OptionScreencast.class; break;
    case 5: screen = OptionTcpdump.class; break;
    case 6: screen = ToolBoxActivity_.class; break;
    case 7: screen = SettingsQrcodeActivity.class; break;
    case 8: screen = HelpActivity_.class; break;
    case 9: screen = FeedbackActivity.class; break;
    case 10: screen = AboutActivity_.class; break;
    // Unknown ids go to the superclass; every known id opens its screen and returns true.
    default: return super.onOptionsItemSelected(menuItem);
    }
    startActivity(new Intent(this, screen));
    return true;
  }
}
