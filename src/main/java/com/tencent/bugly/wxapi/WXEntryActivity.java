/*
 * Receives responses from the mm SDK, chiefly login authorization. Both onCreate and onNewIntent
 * pass the current intent to the SDK, which calls back onReq or onResp. onResp pulls the auth code
 * from the intent's extras, forwards it to the login screen, then finishes the activity.
 */
package com.tencent.bugly.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.R;
import com.tencent.bugly.ui.LoginActivity_;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	// 微信API
	private IWXAPI mmApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.d("onCreate");
		setContentView(R.layout.empty);
		
		mmApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		mmApi.registerApp("YOUR_WX_APP_ID");
		mmApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtils.d("onNewIntent");
		// setIntent matters because onResp reads extras from getIntent(), which would otherwise
		// still be the first intent.
		setIntent(intent);
		mmApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Toast.makeText(this, req.toString(), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onResp(BaseResp resp) {

		LogUtils.d("type: " + resp.getType());
		LogUtils.d("error code:" + resp.errCode);

		// Only auth responses open the login screen, on success or failure; other types just
		// finish.
		if (resp.getType() == SendAuth.TYPE) {

			Intent intent = new Intent(this, LoginActivity_.class);
			
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				Bundle bundle = this.getIntent().getExtras();
				if (bundle != null && !bundle.isEmpty()) {
					String url = bundle.getString("_wxapi_sendauth_resp_url");
					LogUtils.d("_wxapi_sendauth_resp_url: " + url);
					// 把回调地址中的code交给登录页
					if (url != null) {
						// For a url such as ...?code=abc&state=x, the text between "code=" and
						// "&state" is abc. If either marker is missing or out of order, no code is
						// passed.
						int codeStart = url.indexOf("code=");
						int codeEnd = url.indexOf("&state");
						if (codeStart >= 0 && codeEnd >= codeStart + 5) {
							intent.putExtra("code", url.substring(codeStart + 5, codeEnd));
						}
					}
				}
				break;
			default:
				Toast.makeText(this, "微信登录失败", Toast.LENGTH_LONG).show();
				break;
			}
			this.startActivity(intent);
		}
		this.finish();
	}
}
