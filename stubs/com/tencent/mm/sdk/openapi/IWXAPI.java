// Stand-in for the maker's messaging-app API (com.tencent.mm.sdk.openapi): requests go to the
// messaging app ("com.tencent.mm") as Intent extras; its reply Intent carries the extras named here.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    String WX_PACKAGE = "com.tencent.mm";
    String ACTION_REQUEST = "com.tencent.mm.sdk.openapi.ACTION_REQUEST";
    String EXTRA_APP_ID = "_wxapi_app_id";
    String EXTRA_CALLER_PACKAGE = "_wxapi_caller_package";
    String EXTRA_TYPE = "_wxapi_type";
    String EXTRA_TRANSACTION = "_wxapi_transaction";
    String EXTRA_ERR_CODE = "_wxapi_resp_errcode";
    String EXTRA_ERR_STR = "_wxapi_resp_errstr";
    String EXTRA_AUTH_CODE = "_wxapi_sendauth_resp_code";
    String EXTRA_AUTH_STATE = "_wxapi_sendauth_state";
    String EXTRA_AUTH_SCOPE = "_wxapi_sendauth_scope";

    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
