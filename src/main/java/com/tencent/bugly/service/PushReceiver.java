/*
 * Receives push-service callbacks for registration, tags, notifications and messages, and turns
 * each one into a log line under the PushReceiver tag. Each callback builds a message, writes it
 * with Log.d and passes it to logResult. For clicked notifications and text messages, the custom
 * content is parsed as JSON, and a "key" value is logged as well when it is present.
 */
package com.tencent.bugly.service;

import android.content.Context;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends XGPushBaseReceiver {
	public PushReceiver() {
	}

	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		// errorCode 0 means success; any other code is added to the failure text.
		String msg = "";
		if(errorCode == 0) {
			msg = "\"" + tagName + "\"删除成功";
		} else {
			msg = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}

		Log.d("PushReceiver", msg);
		this.logResult(context, msg);
	}

	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
		String msg = "通知被打开 :" + message;
		String notifyString = message.getCustomContent();
		// Null or empty custom content skips JSON parsing completely.
		if(notifyString != null && notifyString.length() != 0) {
			// A JSONException only skips the custom value; the summary message below is still
			// logged.
			try {
				JSONObject json = new JSONObject(notifyString);
				// isNull is true both for a missing key and for an explicit JSON null, so either
				// case skips the lookup.
				if(!json.isNull("key")) {
					String value = json.getString("key");
					Log.d("PushReceiver", "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		Log.d("PushReceiver", msg);
		this.logResult(context, msg);
	}

	public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {
		String msg = "已展示通知 :" + message;
		Log.d("PushReceiver", msg);
		this.logResult(context, msg);
	}

	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		String msg = "";
		if(errorCode == 0) {
			msg = message + "注册成功";
		} else {
			msg = message + "注册失败，错误码：" + errorCode;
		}

		Log.d("PushReceiver", msg);
		this.logResult(context, msg);
	}

	public void onSetTagResult(Context context, int errorCode, String tagName) {
		String msg = "";
		if(errorCode == 0) {
			msg = "\"" + tagName + "\"设置成功";
		} else {
			msg = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}

		Log.d("PushReceiver", msg);
		this.logResult(context, msg);
	}

	public void onTextMessage(Context context, XGPushTextMessage message) {
		String msg = "收到消息:" + message.toString();
		String notifyString = message.getCustomContent();
		// Custom content is handled the same way as for clicked notifications.
		if(notifyString != null && notifyString.length() != 0) {
			try {
				JSONObject json = new JSONObject(notifyString);
				if(!json.isNull("key")) {
					String value = json.getString("key");
					Log.d("PushReceiver", "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		Log.d("PushReceiver", msg);
		this.logResult(context, msg);
	}

	public void onUnregisterResult(Context context, int errorCode) {
		String msg = "";
		if(errorCode == 0) {
			msg = "反注册成功";
		} else {
			msg = "反注册失败" + errorCode;
		}

		Log.d("PushReceiver", msg);
		this.logResult(context, msg);
	}

	private void logResult(Context context, String msg) {
	}
}
