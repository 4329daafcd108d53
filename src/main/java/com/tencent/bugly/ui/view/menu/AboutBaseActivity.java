/*
 * Shows the app's version name and build time, and offers a cleanup of stored folders that no
 * Upload row still points to. AboutActivity_ fills both text fields from the inflated layout
 * before populateViews runs. cleanFiles reads the folder list and the whole Upload table, deletes
 * unmatched folders, then strips .zip files from the same root.
 */
package com.tencent.bugly.ui.view.menu;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.R;
import com.tencent.bugly.util.CacheManager;
import com.tencent.bugly.model.Upload;
import com.tencent.bugly.ui.BaseActivity;
import com.tencent.bugly.util2.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipFile;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.menu_about)
public class AboutBaseActivity
  extends BaseActivity
{
  @ViewById
  TextView versionView;
  @ViewById
  TextView timeView;
  
  @AfterViews
  void populateViews()
  {
    // Runs once the views are bound; both getters start from "Unknown" and keep it when the
    // exception they catch occurs.
    this.versionView.setText(getVersionName());
    this.timeView.setText(getBuildTime());
  }
  
  // The timestamp of classes.dex inside the installed APK serves as the build time.
  public String getBuildTime()
  {
    String buildTime = "Unknown";
    try
    {
      ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), 0);
      // Any failure, including a missing classes.dex entry that makes getEntry return null, lands
      // in the empty catch and keeps "Unknown".
      ZipFile zipFile = new ZipFile(appInfo.sourceDir);
      long dexTime;
      try
      {
        dexTime = zipFile.getEntry("classes.dex").getTime();
      }
      finally
      {
        // Closed in finally so the archive is released even when the entry lookup throws.
        zipFile.close();
      }
      // The pattern gives 19 characters with a 24-hour clock, in the device's default time zone.
      buildTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(dexTime));
    }
    catch (Exception e)
    {
    }
    return buildTime;
  }
  
  public String getVersionName()
  {
    String versionName = "Unknown";
    try
    {
      versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      // The lookup is for this app's own package; on failure the stack trace is logged and
      // "Unknown" is returned.
      LogUtils.e(Log.getStackTraceString(e));
    }
    return versionName;
  }
  
  // Deletes stored directories that no Upload record refers to, then removes leftover zip files.
  @Click
  void cleanFiles()
  {
    List<String> dirs = FileUtils.listSubDirs(FileUtils.getBuglyDir(this));
    int dirCount = dirs.size();
    DbUtils db = DbUtils.create(this);
    List<Upload> uploads;
    try
    {
      uploads = db.findAll(Upload.class);
    }
    catch (DbException e)
    {
      // Without the records no folder can be told kept, so nothing is cleaned.
      LogUtils.e(Log.getStackTraceString(e));
      return;
    }
    // If the query finds no records, every subdirectory is deleted.
    if ((uploads != null) && (uploads.size() != 0))
    {
      int uploadCount = uploads.size();
      // A listed folder is kept only when some record's file path equals it as an exact string.
      // For folders A and B and a single record pointing to B, A is deleted and B stays.
      for (int i = 0; i < dirCount; i++)
      {
        boolean kept = false;
        for (int j = 0; j < uploadCount; j++)
        {
          if (dirs.get(i).equals(uploads.get(j).getFilePath()))
          {
            kept = true;
            break;
          }
        }
        if (!kept) {
          CacheManager.getInstance().deleteRecursively(new File(dirs.get(i)));
        }
      }
    }
    else
    {
      for (int i = 0; i < dirCount; i++) {
        CacheManager.getInstance().deleteRecursively(new File(dirs.get(i)));
      }
    }
    // Runs in both branches, after folder deletion, so zip files at the root go whatever the
    // records say.
    CacheManager.getInstance().deleteFilesWithSuffix(FileUtils.getBuglyDir(this), ".zip");
    Toast.makeText(this, "文件清理成功", Toast.LENGTH_SHORT).show();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setTitle(R.string.settings_about);
  }
}
