/*
 * For message code 0, reads an id from the message bundle and asks the upload service to schedule
 * it. Other codes are ignored.
 */
package com.tencent.bugly.service;

import android.os.Handler;
import android.os.Message;

class UploadHandler extends Handler
{
  final UploadService service;

  UploadHandler(UploadService service)
  {
    this.service = service;
  }

  @Override
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    default:
      return;
    case 0:
    }
    String id = message.getData().getString("id");
    this.service.scheduleUploadIfNeeded(id);
  }
}
