/*
 * Runs five seconds after the upload confirmation appears: it cancels notification 51800321
 * through the service's manager and then dismisses the dialog.
 */
package com.tencent.bugly.service;

import android.app.Dialog;

class UploadDismissRunnable
  implements Runnable
{
  final UploadTask task;
  final Dialog dialog;

  UploadDismissRunnable(UploadTask task, Dialog dialog)
  {
    this.task = task;
    this.dialog = dialog;
  }

  @Override
  public void run()
  {
    this.task.service.notificationManager.cancel(51800321);
    this.dialog.dismiss();
  }
}
