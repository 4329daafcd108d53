/*
 * Binder for the upload service that passes every transaction to the default Binder handling
 * without adding anything.
 */
package com.tencent.bugly.service;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

class UploadBinder extends Binder
{
  final UploadService service;

  UploadBinder(UploadService service)
  {
    this.service = service;
  }

  @Override
  protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    return super.onTransact(code, data, reply, flags);
  }
}
