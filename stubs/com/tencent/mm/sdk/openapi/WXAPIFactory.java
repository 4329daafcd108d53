// Stand-in for the maker's messaging-app API factory (com.tencent.mm.sdk.openapi): the API it makes
// talks to the messaging app ("com.tencent.mm") through Intents whose extras IWXAPI names.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    private static class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled()) {
                return false;
            }
            Bundle extras = new Bundle();
            req.toBundle(extras);
            extras.putString(EXTRA_APP_ID, appId);
            extras.putString(EXTRA_CALLER_PACKAGE, context.getPackageName());
            Intent intent = new Intent(ACTION_REQUEST).setPackage(WX_PACKAGE).putExtras(extras)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (RuntimeException e) {
                Log.e("WXAPIFactory", "messaging app refused the request", e);
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || !extras.containsKey(EXTRA_TYPE)) {
                return false;
            }
            int type = extras.getInt(EXTRA_TYPE);
            BaseResp resp = type == SendAuth.TYPE ? new SendAuth.Resp() : new BaseResp(type);
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
    }
}
