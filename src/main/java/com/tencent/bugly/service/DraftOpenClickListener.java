/*
 * Handles the save dialog's button: it dismisses the dialog and opens the draft screen for the
 * task's id, using the service as the starting context.
 */
package com.tencent.bugly.service;

import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.bugly.ui.BugViewDraftActivity;

class DraftOpenClickListener
  implements DialogInterface.OnClickListener
{
  final SaveTask task;

  DraftOpenClickListener(SaveTask task)
  {
    this.task = task;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which)
  {
    dialogInterface.dismiss();
    Intent intent = new Intent(this.task.service, BugViewDraftActivity.class);
    // String.valueOf turns a null id into the text "null".
    intent.putExtra("id", String.valueOf(this.task.id));
    // FLAG_ACTIVITY_NEW_TASK, started from a service
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    this.task.service.startActivity(intent);
  }
}
