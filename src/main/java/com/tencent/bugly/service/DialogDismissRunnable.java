/*
 * Closes the save confirmation dialog when the five-second timer fires.
 */
package com.tencent.bugly.service;

import android.app.Dialog;

class DialogDismissRunnable
  implements Runnable
{
  final SaveTask task;
  final Dialog dialog;

  DialogDismissRunnable(SaveTask task, Dialog dialog)
  {
    this.task = task;
    this.dialog = dialog;
  }

  @Override
  public void run()
  {
    this.dialog.dismiss();
  }
}
