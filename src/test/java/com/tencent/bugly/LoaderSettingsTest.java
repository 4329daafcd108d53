/*
 * Checks that the tapd and task project loaders replace stored Project rows only when a fetch
 * succeeds, and that SettingsUtil aliases and serverUrl behave as the screens expect. The loader
 * test seeds an old row, runs each fetch against the replacement server, and polls the database
 * through names, which lists one category sorted by name. Failed fetches are detected through the
 * log lines Robolectric records, matched by logged.
 */
package com.tencent.bugly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.tencent.bugly.model.Project;
import com.tencent.bugly.util2.SettingsUtil;
import com.tencent.bugly.util2.TapdProjectLoader;
import com.tencent.bugly.util2.TaskProjectLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Rules the screens rest on: the project lists' parsing, and settings that share one value. */
public class LoaderSettingsTest extends AppTestBase {

    @Test
    public void projectListsReplaceOldRowsOnlyOnSuccess() throws Exception {
        Project old = new Project();
        old.setId("old-1");
        old.setName("10000");
        old.setCategory("tapd");
        // A tapd row saved first, so the later check proves a successful fetch removes it.
        DbUtils.create(app).save(old);

        SettingsUtil.setLoginType(app, "token");
        SettingsUtil.setAccount(app, "alice");
        // Settings the fetch depends on; clearing the token below makes the same fetch fail.
        SettingsUtil.setToken(app, "tok");
        TapdProjectLoader.fetchTapdProjects(app);
        // Old rows go, every open workspace of the response is stored, the closed one is skipped.
        waitFor(() -> names("tapd").equals(List.of("20001", "20002")));

        // With an empty token the fetch fails, and the rows stored by the first fetch must stay.
        SettingsUtil.setToken(app, "");
        TapdProjectLoader.fetchTapdProjects(app);
        waitFor(() -> logged("获取失败！\n用户名或token为空"));
        assertEquals(List.of("20001", "20002"), names("tapd"));

        SettingsUtil.setLoginType(app, "wx");
        SettingsUtil.setToken(app, "tok");
        TaskProjectLoader.fetchTaskProjects(app);
        waitFor(() -> names("task").equals(List.of("301", "302")));

        // An empty account fails the task fetch; both categories keep their rows, so a failure in
        // one leaves the other untouched.
        SettingsUtil.setAccount(app, "");
        TaskProjectLoader.fetchTaskProjects(app);
        waitFor(() -> logged("获取失败！\n"));
        assertEquals(List.of("301", "302"), names("task"));
        assertEquals(List.of("20001", "20002"), names("tapd"));
    }

    @Test
    public void settingsThatShareOneValue() {
        // Each write goes through one name and is read through its alias, proving both names share
        // a key.
        SettingsUtil.setFloatCapture(app, false);
        assertFalse(SettingsUtil.isFloatViewEnabled(app));
        SettingsUtil.setFloatCapture(app, true);
        assertTrue(SettingsUtil.isFloatViewEnabled(app));
        SettingsUtil.setShakeCapture(app, true);
        assertTrue(SettingsUtil.isShakeEnabled(app));
        SettingsUtil.setShakeCapture(app, false);
        assertFalse(SettingsUtil.isShakeEnabled(app));
        SettingsUtil.setTaskProjectName(app, "301");
        assertEquals("301", SettingsUtil.getTaskProjectName(app));

        String url = "https://tracker.example:8443/api/get_task_projects/?x=1";
        // Empty server setting: the URL comes back unchanged.
        SettingsUtil.setServerUrl(app, "");
        assertEquals(url, SettingsUtil.serverUrl(app, url));
        // The trailing slash is stripped and only scheme, host and port are swapped; the path and
        // query stay.
        SettingsUtil.setServerUrl(app, "http://127.0.0.1:8765/");
        assertEquals("http://127.0.0.1:8765/api/get_task_projects/?x=1", SettingsUtil.serverUrl(app, url));
        // A URL with another host and no port maps onto the same server, keeping its path.
        assertEquals("http://127.0.0.1:8765/media/apk/gt.apk",
                SettingsUtil.serverUrl(app, "http://downloads.example/media/apk/gt.apk"));
    }

    private List<String> names(String category) throws Exception {
        List<String> names = new ArrayList<>();
        for (Object p : DbUtils.create(app).findAll(Selector.from(Project.class).where("category", "=", category)
                .orderBy("name", false))) {
            names.add(((Project) p).getName());
        }
        return names;
    }

    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Exact match on the message text across all recorded log items, whatever their tag or
            // level.
            if (message.equals(item.msg)) return true;
        }
        return false;
    }
}
