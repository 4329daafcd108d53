/*
 * Shows a toast-style dialog confirming that feedback was submitted, with a share button that
 * opens the submitted report by id.
 */
package com.tencent.bugly.service;

import android.app.Dialog;
import android.os.Handler;

import com.tencent.bugly.R;
import com.tencent.bugly.ui.dialog.ToastDialogBuilder;

class UploadTask
  implements Runnable
{
  final UploadService service;
  final String id;

  UploadTask(UploadService service, String id)
  {
    this.service = service;
    this.id = id;
  }

  @Override
  public void run()
  {
    ToastDialogBuilder builder = new ToastDialogBuilder(this.service);
    builder.setMessage("反馈提交成功");
    builder.setButton("分享", R.drawable.icon_dark_share, new UploadShareClickListener(this));
    Dialog dialog = builder.create();
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
    // After five seconds the runnable also cancels the service's notification before it closes the
    // dialog.
    new Handler().postDelayed(new UploadDismissRunnable(this, dialog), 5000L);
  }
}
