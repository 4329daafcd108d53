// Stand-in for the maker's messaging-app response (com.tencent.mm.sdk.openapi): what the messaging
// app's reply says, read by IWXAPI.handleIntent from the reply's extras.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class BaseResp {
    public static class ErrCode {
        public static final int ERR_OK = 0;
    }

    public int errCode;
    public String errStr;
    public String transaction;
    private final int type;

    public BaseResp(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(IWXAPI.EXTRA_ERR_CODE, ErrCode.ERR_OK);
        errStr = bundle.getString(IWXAPI.EXTRA_ERR_STR);
        transaction = bundle.getString(IWXAPI.EXTRA_TRANSACTION);
    }
}
