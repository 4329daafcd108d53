/*
 * Shows a submitted report read-only, opened with a report id. onCreate looks up the stored upload
 * record for its file path and notify value, disables every editing control, and defers loading by
 * 500 ms. Capture thumbnails are rebuilt on every resume from the JPEG files in the report folder.
 * The menu shares the report to QQ or WeChat. Both paths build a link from the record's bug id and
 * a description from the device and app details in the report's properties file. The attachment
 * row lists the report's text files.
 */
package com.tencent.bugly.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.readystatesoftware.viewbadger.BadgeView;
import com.tencent.bugly.R;
import com.tencent.bugly.util.CacheManager;
import com.tencent.bugly.model.Upload;
import com.tencent.bugly.ui.view.post.BugPostFileListActivity;
import com.tencent.bugly.util2.FileUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.stat.StatService;

import java.io.File;
import java.util.List;
import java.util.Properties;

public class BugViewPostActivity extends BugPostActivity
{
  /**
   * Holds the notify value read from the stored record in onCreate.
   */
  String notifyTarget;
  private BadgeView badgeView;

  private void shareToWeChat(String webpageUrl, String title, String description, String imagePath)
  {
    IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    if (!api.isWXAppInstalled())
    {
      Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();
      return;
    }
    // Registers the app with the same id that created the API before the request is sent.
    api.registerApp("YOUR_WECHAT_APP_ID");
    WXWebpageObject webpageObject = new WXWebpageObject();
    webpageObject.webpageUrl = webpageUrl;
    WXMediaMessage message = new WXMediaMessage(webpageObject);
    message.title = title;
    message.description = description;
    // The thumbnail always comes from the launcher icon.
    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
    message.thumbData = Util.bmpToByteArray(thumb, true);
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    // The current time makes the transaction tag unique for each share.
    req.transaction = ("webpage" + System.currentTimeMillis());
    req.message = message;
    req.scene = 0;
    api.sendReq(req);
  }

  private void shareToQQ(String targetUrl, String title, String summary, String imageUrl)
  {
    // Treats a missing launch intent for the QQ package as not installed.
    if (getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq") == null)
    {
      Toast.makeText(this, "未安装QQ", Toast.LENGTH_SHORT).show();
      return;
    }
    Bundle bundle = new Bundle();
    bundle.putInt("req_type", 1);
    bundle.putString("targetUrl", targetUrl);
    bundle.putString("title", title);
    bundle.putString("imageUrl", imageUrl);
    bundle.putString("summary", summary);
    bundle.putString("appName", "Bugly");
    bundle.putString("site", "BuglyYOUR_QQ_APP_ID");
    com.tencent.tauth.c qqApi = com.tencent.tauth.c.a("YOUR_QQ_APP_ID", this);
    // A ShareListener bound to this activity receives the share result.
    qqApi.a(this, bundle, new ShareListener(this));
  }

  @Override
  protected void refreshCaptures()
  {
    // All thumbnail views are cleared first, so repeated resumes do not stack images.
    this.imageContainer.removeAllViews();
    // Width 1 with weight 1 and full height, so the five slots share the row width equally.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
    layoutParams.gravity = Gravity.LEFT;
    layoutParams.leftMargin = 10;
    List<String> files = CacheManager.getInstance().listFilePathsWithSuffix(this.bugPath, ".jpg");
    int count = files.size();
    // badge shows the total when there are more captures than thumbnails
    // One badge is made and kept, so later resumes neither wrap the row again nor leave it stale.
    if (count > 5)
    {
      if (this.badgeView == null)
        this.badgeView = new BadgeView(this, findViewById(R.id.textCapture));
      this.badgeView.setText(String.valueOf(count));
      this.badgeView.setBadgeBackgroundColor(getResources().getColor(R.color.btn_style_red_normal));
      this.badgeView.show();
    }
    else if (this.badgeView != null)
      this.badgeView.setVisibility(View.GONE);
    // Keeps at most five paths. Example: eight files fill slots 0 to 4 and show a badge of 8,
    // while two files leave slots 2 to 4 null.
    String[] paths = new String[5];
    if (count > 0)
      for (int j = 0; j < count; j++)
        if (j < 5)
          paths[j] = files.get(j);
    // With no first file there are no captures, so the section is set to View.GONE and nothing is
    // added.
    if (paths[0] == null)
    {
      this.captureLayout.setVisibility(View.GONE);
      return;
    }
    this.captureLayout.setVisibility(View.VISIBLE);
    for (int k = 0; k < paths.length; k++)
    {
      ImageView imageView = new ImageView(this);
      if (!TextUtils.isEmpty(paths[k]))
        ImageLoader.getInstance().displayImage("file://" + paths[k], imageView);
      imageView.setLayoutParams(layoutParams);
      this.imageContainer.addView(imageView);
    }
  }

  protected void shareReport(boolean toWeChat)
  {
    // The id is read again from the launching intent. Without it, only the failure toast is shown.
    String id = getIntent().getStringExtra("id");
    if (id != null)
    {
      try
      {
        Upload upload = this.dbUtils.findById(Upload.class, id);
        String bugId = upload.getBugId();
        String url = "http://feedback.example/m/?t=" + bugId;
        LogUtils.e(url);
        String manufacturer = "";
        String model = "";
        String versionName = "";
        // The path is built before bugPath is checked. A null bugPath gives text starting "null",
        // which the check below skips.
        String propertiesPath = this.bugPath + File.separator + "bug.properties";
        if ((this.bugPath != null) && (CacheManager.getInstance().fileExists(propertiesPath)))
        {
          Properties properties = CacheManager.getInstance().loadProperties(propertiesPath);
          // getProperty returns null for a missing key, so that value appears as "null" in the
          // description.
          manufacturer = properties.getProperty("build_manufacturer");
          model = properties.getProperty("build_model");
          versionName = properties.getProperty("app_version_name");
        }
        String app = upload.getApp();
        String imagePath = null;
        // Example: app X, version 1.2, maker M and model N give 一个关于 X 1.2 在 M N 的反馈!
        String description = "一个关于 " + app + " " + versionName + " 在 " + manufacturer + " " + model + " 的反馈!";
        if (toWeChat)
        {
          // WeChat gets the first local JPEG path when one exists, while QQ gets an image link
          // built from the bug id.
          if (FileUtils.hasFiles(this.bugPath, ".jpg"))
            imagePath = (String)CacheManager.getInstance().listFilePathsWithSuffix(this.bugPath, ".jpg").get(0);
          shareToWeChat(url, upload.getTitle(), description, imagePath);
          return;
        }
        String imageUrl = "http://feedback.example/api/get_image?id=" + bugId;
        shareToQQ(url, upload.getTitle(), description, imageUrl);
        return;
      }
      catch (DbException e)
      {
        // A database error and any other failure, such as a missing record, both end in the
        // share-failed toast.
        LogUtils.e(Log.getStackTraceString(e));
        Toast.makeText(this, R.string.share_result_failed, Toast.LENGTH_SHORT).show();
        return;
      }
      catch (Exception e)
      {
        LogUtils.e(Log.getStackTraceString(e));
        Toast.makeText(this, R.string.share_result_failed, Toast.LENGTH_SHORT).show();
        return;
      }
    }
    Toast.makeText(this, R.string.share_result_failed, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    default:
      super.onClick(view);
      return;
    case R.id.layBugAttachment:
    }
    // Opens a file list limited to .txt files in the report folder, or shows a toast when there
    // are none.
    if (FileUtils.hasFiles(this.bugPath, ".txt"))
    {
      Intent intent = new Intent(this, BugPostFileListActivity.class);
      intent.putExtra("title", getString(R.string.settings_attachment));
      intent.putExtra("ext", ".txt");
      intent.putExtra("path", this.bugPath);
      startActivity(intent);
      return;
    }
    Toast.makeText(this, "没有附件！", Toast.LENGTH_SHORT).show();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.actionBar.setTitle(getString(R.string.bug_post));
    showProgressToast("正在加载数据...");
    String id = getIntent().getStringExtra("id");
    if (id == null)
    {
      Toast.makeText(this, "Bug不存在", Toast.LENGTH_SHORT).show();
      // finish does not stop onCreate, so the lookup below still runs without an id.
      finish();
    }
    try
    {
      // A null record throws on getFilePath, and the generic catch handles it like a missing
      // report.
      Upload upload = this.dbUtils.findById(Upload.class, id);
      this.bugPath = upload.getFilePath();
      this.notifyTarget = upload.getNotify();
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
    // a submitted report is read-only
    findViewById(R.id.layBugApp).setEnabled(false);
    findViewById(R.id.layBugTapd).setEnabled(false);
    findViewById(R.id.layBugTapdOption).setEnabled(false);
    findViewById(R.id.layBugTask).setEnabled(false);
    // The arrows next to the now-disabled rows are removed.
    findViewById(R.id.arrowApp).setVisibility(View.GONE);
    findViewById(R.id.arrowTapd).setVisibility(View.GONE);
    findViewById(R.id.arrowTapdOption).setVisibility(View.GONE);
    findViewById(R.id.arrowTask).setVisibility(View.GONE);
    this.titleEdit.setEnabled(false);
    this.descEdit.setEnabled(false);
    this.voiceButton.setVisibility(View.GONE);
    this.notifyEdit.setEnabled(false);
    hideUnavailableLayouts();
    // Hides the attachment row entirely when the report folder holds no text files.
    if (!FileUtils.hasFiles(this.bugPath, ".txt"))
      findViewById(R.id.layBugAttachment).setVisibility(View.GONE);
    new Handler().postDelayed(new PostLoadRunnable(this), 500L);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    menu.add(1, 1, 1, R.string.btn_action_share_qq).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    menu.add(1, 2, 2, R.string.btn_action_share_wechat).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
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
      // Each share choice is recorded as a custom statistics event before the share starts.
      StatService.trackCustomEvent(this, "share_qq");
      shareReport(false);
      return super.onOptionsItemSelected(menuItem);
    case 2:
    }
    StatService.trackCustomEvent(this, "share_wx");
    shareReport(true);
    return super.onOptionsItemSelected(menuItem);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Rebuilding on every resume picks up any captures that changed while the screen was away.
    refreshCaptures();
  }
}
