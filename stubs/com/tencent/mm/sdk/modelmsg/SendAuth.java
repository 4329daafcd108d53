// Stand-in for the maker's messaging-app login (com.tencent.mm.sdk.modelmsg, where the login
// screen imports it): the auth request it sends (type 1, scope and state) and the reply carrying
// the login code.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class SendAuth {
    public static final int TYPE = 1;

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString(IWXAPI.EXTRA_AUTH_SCOPE, scope);
            bundle.putString(IWXAPI.EXTRA_AUTH_STATE, state);
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        public Resp() {
            super(TYPE);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString(IWXAPI.EXTRA_AUTH_CODE);
            state = bundle.getString(IWXAPI.EXTRA_AUTH_STATE);
        }
    }
}
