// Stand-in for the maker's QQ share API (com.tencent.tauth): a(appId, context) makes the API;
// a(activity, bundle, listener) hands the share Bundle to QQ ("com.tencent.mobileqq") by an Intent
// to its launch activity and reports to the listener: a(Object) once handed over, a(d) when QQ is
// not installed or refuses it.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class c {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private final String appId;

    private c(String appId) {
        this.appId = appId;
    }

    public static c a(String appId, Context context) {
        return new c(appId);
    }

    public void a(Activity activity, Bundle params, b listener) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(QQ_PACKAGE);
        if (intent == null) {
            listener.a(new d(-1, "QQ is not installed"));
            return;
        }
        intent.putExtras(params).putExtra("appId", appId);
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            listener.a(new d(-2, "QQ refused the share: " + e.getMessage()));
            return;
        }
        listener.a((Object) params);
    }
}
