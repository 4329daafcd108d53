// Stand-in for the maker's messaging-app request (com.tencent.mm.sdk.openapi): a request knows its
// type and puts its fields into the extras sent to the messaging app.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(IWXAPI.EXTRA_TYPE, getType());
        bundle.putString(IWXAPI.EXTRA_TRANSACTION, transaction);
    }
}
