/*
 * Handles the upload dialog's share button: it dismisses the dialog and opens the submitted-report
 * screen for the task's id.
 */
package com.tencent.bugly.service;

import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.bugly.ui.BugViewPostActivity;

class UploadShareClickListener
  implements DialogInterface.OnClickListener
{
  final UploadTask task;

  UploadShareClickListener(UploadTask task)
  {
    this.task = task;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which)
  {
    dialogInterface.dismiss();
    Intent intent = new Intent(this.task.service, BugViewPostActivity.class);
    intent.putExtra("id", String.valueOf(this.task.id));
    // The NEW_TASK flag is needed because the activity is started from the service rather than an
    // activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    this.task.service.startActivity(intent);
  }
}
