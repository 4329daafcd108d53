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

/**
 * AboutActivity_ sets this layout, assigns these fields and then calls populateViews.
 */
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
    this.versionView.setText(getVersionName());
    this.timeView.setText(getBuildTime());
  }
  
  // The timestamp of classes.dex inside the installed APK serves as the build time.
  public String getBuildTime()
  {
    // "Unknown" is returned on any failure, including a missing classes.dex entry.
    String str = "Unknown";
    try
    {
      ApplicationInfo localApplicationInfo = getPackageManager().getApplicationInfo(getPackageName(), 0);
      ZipFile zipFile = new ZipFile(localApplicationInfo.sourceDir);
      long l;
      try
      {
        l = zipFile.getEntry("classes.dex").getTime();
      }
      finally
      {
        zipFile.close();
      }
      // Formatted in the device's default time zone.
      str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(l));
    }
    catch (Exception localException)
    {
    }
    return str;
  }
  
  public String getVersionName()
  {
    // Stays "Unknown" only when the package lookup fails.
    String str = "Unknown";
    try
    {
      str = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      LogUtils.e(Log.getStackTraceString(localNameNotFoundException));
    }
    return str;
  }
  
  // Deletes stored directories that no Upload record refers to, then removes leftover zip files.
  @Click
  void cleanFiles()
  {
    // The directory list size is taken once and used by both branches below.
    List localList1 = FileUtils.listSubDirs(FileUtils.getBuglyDir(this));
    int i = localList1.size();
    DbUtils localDbUtils = DbUtils.create(this);
    List localList2;
    try
    {
      localList2 = localDbUtils.findAll(Upload.class);
    }
    catch (DbException localDbException)
    {
      // Without the records no folder can be told kept, so nothing is cleaned.
      LogUtils.e(Log.getStackTraceString(localDbException));
      return;
    }
    // If the query finds no records, every subdirectory is deleted.
    if ((localList2 != null) && (localList2.size() != 0))
    {
      int j = localList2.size();
      for (int k = 0; k < i; k++)
      {
        boolean bool = false;
        for (int m = 0; m < j; m++)
        {
          // Paths are matched by exact string equality with the record's file path.
          if (((String)localList1.get(k)).equals(((Upload)localList2.get(m)).getFilePath()))
          {
            bool = true;
            break;
          }
        }
        if (!bool) {
          CacheManager.getInstance().deleteRecursively(new File((String)localList1.get(k)));
        }
      }
    }
    else
    {
      for (int i1 = 0; i1 < i; i1++) {
        CacheManager.getInstance().deleteRecursively(new File((String)localList1.get(i1)));
      }
    }
    // Zip files are removed whether or not any records exist.
    CacheManager.getInstance().deleteFilesWithSuffix(FileUtils.getBuglyDir(this), ".zip");
    Toast.makeText(this, "文件清理成功", 0).show();
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setTitle(R.string.settings_about);
  }
}
