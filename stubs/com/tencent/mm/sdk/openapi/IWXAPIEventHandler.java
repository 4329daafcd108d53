// Stand-in for the maker's messaging-app callback (com.tencent.mm.sdk.openapi): receives what
// IWXAPI.handleIntent reads from the messaging app's reply.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
