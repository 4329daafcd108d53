/*
 * Runs the service's uploadPending method off the calling thread.
 */
package com.tencent.bugly.service;

class UploadThread extends Thread
{
  final UploadService service;

  UploadThread(UploadService service)
  {
    this.service = service;
  }

  @Override
  public void run()
  {
    this.service.uploadPending();
  }
}
