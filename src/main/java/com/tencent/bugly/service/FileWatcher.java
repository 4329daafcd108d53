/*
 * Watches the screenshot directory for files that have finished being written. It copies each new
 * screenshot as a downscaled JPEG into the bug directory and then opens the bug submission screen.
 * The handling runs under this object's monitor, but the waits release it, so a second event can
 * enter while the first is paused.
 */
package com.tencent.bugly.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.FileObserver;
import android.util.Log;

import com.lidroid.xutils.bitmap.core.BitmapDecoder;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.ui.BugViewSubmitActivity;
import com.tencent.bugly.util2.BitmapUtils;
import com.tencent.bugly.util2.CommonUtils;
import com.tencent.bugly.util2.FileUtils;

import java.io.File;

public class FileWatcher extends FileObserver
{
  /**
   * Holds the last handled file name, so repeated close-write events for the same screenshot are
   * skipped.
   */
  private String lastFileName;
  private Context context;

  public FileWatcher(Context context)
  {
    super(FileUtils.getScreenshotDir(), FileObserver.CLOSE_WRITE);
    LogUtils.e(FileUtils.getScreenshotDir());
    this.context = context;
  }

  @Override
  public void onEvent(int event, String path)
  {
    LogUtils.d(String.valueOf(event));
    if ((event & FileObserver.CLOSE_WRITE) != 0)
    {
      synchronized (this)
      {
        // Example: two events for a.png in a row handle it once, but a.png, b.png, a.png handles
        // a.png twice.
        if ((path == null) || (!path.equals(this.lastFileName)))
        {
          this.lastFileName = path;
          String screenshotPath = FileUtils.getScreenshotDir() + File.separator + path;
          String fileName = FileUtils.createTimestampedPathIn(FileUtils.getBugDir(this.context), ".jpg");
          LogUtils.e(screenshotPath);
          LogUtils.e(fileName);
          try
          {
            // give the system time to finish writing the screenshot
            wait(3000L);
            if (!CommonUtils.isValidImage(screenshotPath))
              wait(3000L);
            // The decode requests a 480x800 size, so the copy saved in the bug directory is
            // sampled down from the screenshot.
            Bitmap bitmap = BitmapDecoder.decodeSampledBitmapFromFile(screenshotPath, new BitmapSize(480, 800), null);
            BitmapUtils.saveBitmap(bitmap, fileName);
          }
          catch (Exception e)
          {
            LogUtils.e(Log.getStackTraceString(e));
            // On any failure the submission screen is never opened.
            return;
          }
          if (this.context != null)
          {
            Intent intent = new Intent();
            intent.setClass(this.context, BugViewSubmitActivity.class);
            // Sets FLAG_ACTIVITY_NEW_TASK, because the context may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
          }
        }
      }
    }
  }
}
