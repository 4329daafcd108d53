/*
 * Both login paths end in saveLogin, which writes the settings, starts the project list fetches,
 * opens the launcher and closes this screen. On the auth-code path, the login request starts as
 * soon as the screen is created, because the code arrives in the intent. Failures only show a
 * toast and store nothing.
 */
package com.tencent.bugly.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.R;
import com.tencent.bugly.util2.SettingsUtil;
import com.tencent.bugly.util2.TapdProjectLoader;
import com.tencent.bugly.util2.TaskProjectLoader;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * Logs in with account and token (login type "token"), or through the messaging app: its auth
 * request comes back through WXEntryActivity, which reopens this screen with the extra "code";
 * the code is exchanged at the server for account, nickname and token (login type "wx").
 */
@EActivity(R.layout.bug_login)
public class LoginActivity extends BaseActivity
{
  @ViewById
  EditText accountEdit;
  @ViewById
  EditText tokenEdit;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setTitle(R.string.login_title);
    // A code in the intent starts the exchange at once; otherwise the form waits for input.
    String code = getIntent().getStringExtra("code");
    if (code != null) {
      wxLogin(code);
    }
  }

  @Click
  void tokenLogin()
  {
    String account = this.accountEdit.getText().toString().trim();
    String token = this.tokenEdit.getText().toString().trim();
    // Both fields are trimmed first, so input of only spaces counts as empty and nothing is
    // stored.
    if (account.equals("") || token.equals(""))
    {
      Toast.makeText(this, "请输入账号和Token！", Toast.LENGTH_SHORT).show();
      return;
    }
    // The account doubles as the nickname for token logins.
    saveLogin(account, account, token, "token");
  }

  @Click
  void wxAuth()
  {
    // The app is registered with the API before the request is sent.
    IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
    api.registerApp("YOUR_WX_APP_ID");
    SendAuth.Req req = new SendAuth.Req();
    req.scope = "snsapi_userinfo";
    req.state = "bugly_login";
    // WXEntryActivity opens a new login screen with the result, so this one closes once the
    // request is out.
    if (api.sendReq(req)) {
      finish();
    } else {
      Toast.makeText(this, "没有安装微信", Toast.LENGTH_SHORT).show();
    }
  }

  void wxLogin(String code)
  {
    Toast.makeText(this, "正在登录...", Toast.LENGTH_SHORT).show();
    RequestParams params = new RequestParams();
    params.addBodyParameter("code", code);
    new HttpUtils().send(HttpRequest.HttpMethod.POST, SettingsUtil.serverUrl(this, "https://t.bugly.qq.com/api/wx_login/"), params, new RequestCallBack()
    {
      @Override
      public void onSuccess(ResponseInfo response)
      {
        try
        {
          JSONObject json = new JSONObject(response.result);
          // A "ret" of 0 means success. Any other value shows the server's "msg", or a default
          // failure text when it has none.
          if (json.getInt("ret") == 0) {
            saveLogin(json.getString("account"), json.getString("nickname"), json.getString("token"), "wx");
          } else {
            Toast.makeText(LoginActivity.this, json.optString("msg", "微信登录失败"), Toast.LENGTH_SHORT).show();
          }
        }
        catch (Exception e)
        {
          LogUtils.e(Log.getStackTraceString(e));
          Toast.makeText(LoginActivity.this, "微信登录失败", Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onFailure(HttpException error, String msg)
      {
        // Network or HTTP failures show the library's message after the failure text.
        Toast.makeText(LoginActivity.this, "微信登录失败：" + msg, Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Stores the login, fetches the project lists and opens the launcher screen.
   */
  void saveLogin(String account, String nickname, String token, String loginType)
  {
    // The username is the value BuglyActivity checks to decide whether someone is logged in.
    SettingsUtil.setUsername(this, account);
    SettingsUtil.setAccount(this, account);
    SettingsUtil.setToken(this, token);
    SettingsUtil.setNickname(this, nickname);
    SettingsUtil.setLoginType(this, loginType);
    TapdProjectLoader.fetchTapdProjects(this);
    TaskProjectLoader.fetchTaskProjects(this);
    // Opens BuglyActivity_, which sets the layout and shows the upload list.
    startActivity(new Intent(this, BuglyActivity_.class));
    finish();
  }
}
