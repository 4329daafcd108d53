// Stand-in for the maker's push service receiver (com.tencent.android.tpush): no push service runs
// here, so its results arrive as ordinary broadcasts whose actions and extras are defined below;
// onReceive turns each into the callback a subclass (service.PushReceiver) overrides.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_NOTIFICATION_SHOWED = "com.tencent.android.tpush.action.NOTIFICATION_SHOWED";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.tencent.android.tpush.action.NOTIFICATION_CLICKED";
    public static final String ACTION_REGISTER_RESULT = "com.tencent.android.tpush.action.REGISTER_RESULT";
    public static final String ACTION_UNREGISTER_RESULT = "com.tencent.android.tpush.action.UNREGISTER_RESULT";
    public static final String ACTION_SET_TAG_RESULT = "com.tencent.android.tpush.action.SET_TAG_RESULT";
    public static final String ACTION_DELETE_TAG_RESULT = "com.tencent.android.tpush.action.DELETE_TAG_RESULT";
    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_TAG_NAME = "tagName";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_MSG_ID = "msgId";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "customContent";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        String tagName = intent.getStringExtra(EXTRA_TAG_NAME);
        if (ACTION_PUSH_MESSAGE.equals(action)) {
            onTextMessage(context, new XGPushTextMessage(intent));
        } else if (ACTION_NOTIFICATION_SHOWED.equals(action)) {
            onNotifactionShowedResult(context, new XGPushShowedResult(intent));
        } else if (ACTION_NOTIFICATION_CLICKED.equals(action)) {
            onNotifactionClickedResult(context, new XGPushClickedResult(intent));
        } else if (ACTION_REGISTER_RESULT.equals(action)) {
            XGPushRegisterResult result = new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN));
            if (errorCode == 0) {
                XGPushConfig.saveToken(context, result.getToken());
            }
            onRegisterResult(context, errorCode, result);
        } else if (ACTION_UNREGISTER_RESULT.equals(action)) {
            onUnregisterResult(context, errorCode);
        } else if (ACTION_SET_TAG_RESULT.equals(action)) {
            onSetTagResult(context, errorCode, tagName);
        } else if (ACTION_DELETE_TAG_RESULT.equals(action)) {
            onDeleteTagResult(context, errorCode, tagName);
        }
    }

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onUnregisterResult(Context context, int errorCode);
}
