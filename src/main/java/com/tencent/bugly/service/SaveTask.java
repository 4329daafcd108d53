/*
 * Shows a toast-style dialog confirming a save, with a button that opens the saved draft by id,
 * and closes the dialog after five seconds.
 */
package com.tencent.bugly.service;

import android.app.Dialog;
import android.os.Handler;

import com.tencent.bugly.R;
import com.tencent.bugly.ui.dialog.ToastDialogBuilder;

class SaveTask
  implements Runnable
{
  final SaveService service;
  final String id;

  SaveTask(SaveService service, String id)
  {
    this.service = service;
    this.id = id;
  }

  @Override
  public void run()
  {
    ToastDialogBuilder builder = new ToastDialogBuilder(this.service);
    builder.setMessage("保存成功");
    builder.setButton("查看", R.drawable.icon_dark_info, new DraftOpenClickListener(this));
    Dialog dialog = builder.create();
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
    // new Handler() binds to the calling thread's Looper, so run must execute on a thread that has
    // one.
    new Handler().postDelayed(new DialogDismissRunnable(this, dialog), 5000L);
  }
}
