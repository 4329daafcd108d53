/*
 * Drives the login screen through its two paths: entering an account and token, and the messaging
 * app's authorization round trip. Each path checks the stored settings and the next started
 * activity. It then polls the database until the background project fetch has stored two rows, and
 * reads the picker list, which holds one more entry than the stored rows, placed in front of them.
 * The third test covers the messages for a missing token, a missing messaging app and an invalid
 * code.
 */
package com.tencent.bugly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.tencent.bugly.model.Project;
import com.tencent.bugly.ui.BuglyActivity_;
import com.tencent.bugly.ui.LoginActivity_;
import com.tencent.bugly.util2.SettingsUtil;
import com.tencent.bugly.util2.TapdProjectLoader;
import com.tencent.bugly.util2.TaskProjectLoader;
import com.tencent.bugly.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Login with account and token, and through the messaging app's callback; the project lists follow. */
public class LoginTest extends AppTestBase {

    @Before
    public void clearPickerCache() {
        // The loaders' static project fields outlive a single test, so they are reset before each
        // one.
        TapdProjectLoader.projects = null;
        TaskProjectLoader.projects = null;
    }

    @Test
    public void tokenLoginStoresUserAndFetchesTapdProjects() throws Exception {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.editAccount)).setText(" alice ");
        ((EditText) login.findViewById(R.id.editToken)).setText("tok-9");
        login.findViewById(R.id.btnLogin).performClick();

        // The account is stored trimmed: " alice " as typed becomes alice.
        assertEquals("alice", SettingsUtil.getUsername(app));
        assertEquals("tok-9", SettingsUtil.getToken(app));
        assertEquals("token", SettingsUtil.getLoginType(app));
        // A successful login starts the main screen and finishes the login screen.
        assertEquals(BuglyActivity_.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());

        // The tapd fetch runs in the background after login; two stored rows mark its end.
        waitFor(() -> projects("tapd").size() == 2);
        List<Project> picker = TapdProjectLoader.getTapdProjects(app);
        // Three entries: one named -1 first, then the two fetched projects in name order.
        assertEquals(3, picker.size());
        assertEquals("-1", picker.get(0).getName());
        assertEquals("20001", picker.get(1).getName());
        assertEquals("演示项目", picker.get(1).getPrettyName());
        assertEquals("20002", picker.get(2).getName());
    }

    @Test
    public void messagingAppLoginStoresUserAndFetchesTasks() throws Exception {
        PackageInfo wx = new PackageInfo();
        wx.packageName = IWXAPI.WX_PACKAGE;
        // Installing a package under the messaging app's id makes the app see it as present;
        // without it the button gives the not-installed toast, as the third test shows.
        shadowOf(app.getPackageManager()).installPackage(wx);
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        login.findViewById(R.id.btnWxLogin).performClick();
        Intent request = nextStarted();
        assertEquals(IWXAPI.WX_PACKAGE, request.getPackage());
        // The authorization request goes to that package with type 1, and the login screen
        // finishes.
        assertEquals(1, request.getIntExtra(IWXAPI.EXTRA_TYPE, 0));
        assertTrue(login.isFinishing());

        // The messaging app's reply, as IWXAPI.handleIntent and WXEntryActivity read it.
        Intent reply = new Intent(app, WXEntryActivity.class)
                .putExtra(IWXAPI.EXTRA_TYPE, 1)
                .putExtra(IWXAPI.EXTRA_ERR_CODE, 0)
                .putExtra("_wxapi_sendauth_resp_url", "wxapp://oauth?code=ab12&state=bugly_login");
        // Building the callback activity with the reply makes it start a new login screen carrying
        // the code and finish.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, reply).setup().get();
        assertTrue(entry.isFinishing());
        Intent toLogin = nextStarted();
        assertEquals(LoginActivity_.class.getName(), toLogin.getComponent().getClassName());
        // The code is taken from the reply URL's query.
        assertEquals("ab12", toLogin.getStringExtra("code"));

        Robolectric.buildActivity(LoginActivity_.class, toLogin).setup();
        // The login screen started with a code completes the login in the background; the stored
        // login type wx marks completion.
        waitFor(() -> "wx".equals(SettingsUtil.getLoginType(app)));
        // Both the account and the nickname carry the code ab12; the test expects these exact
        // values.
        assertEquals("wx_ab12", SettingsUtil.getAccount(app));
        assertEquals("微信用户ab12", SettingsUtil.getNickname(app));
        assertEquals(BuglyActivity_.class.getName(), nextStarted().getComponent().getClassName());

        // After a messaging-app login the task projects are fetched, not the tapd ones.
        waitFor(() -> projects("task").size() == 2);
        List<Project> picker = TaskProjectLoader.getTaskProjects(app);
        assertEquals(3, picker.size());
        assertEquals("301", picker.get(1).getName());
        // Task projects also carry a package name taken from the response.
        assertEquals("com.example.demo", picker.get(1).getPkg());
        assertEquals("302", picker.get(2).getName());
    }

    @Test
    public void loginErrorsShowTheirMessages() throws Exception {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.editAccount)).setText("alice");
        login.findViewById(R.id.btnLogin).performClick();
        // Without a token, a toast is shown and nothing is stored.
        assertEquals("请输入账号和Token！", ShadowToast.getTextOfLatestToast());
        assertEquals("", SettingsUtil.getUsername(app));

        login.findViewById(R.id.btnWxLogin).performClick();
        // No messaging app is installed in this test, so its button only shows the toast.
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());

        Intent badCode = new Intent(app, LoginActivity_.class).putExtra("code", "bad code!");
        Robolectric.buildActivity(LoginActivity_.class, badCode).setup();
        // This code leads to the invalid-code toast, and no login type is stored.
        waitFor(() -> "无效的code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", SettingsUtil.getLoginType(app));
    }

    private List<Project> projects(String category) throws Exception {
        // Unordered; callers only count the rows.
        return DbUtils.create(app).findAll(Selector.from(Project.class).where("category", "=", category));
    }
}
