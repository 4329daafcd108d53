/*
 * Base for the Robolectric app tests. Before each test it takes the application, starts a
 * ReplacementServer and stores its base URL as the server setting, so SettingsUtil.serverUrl sends
 * the app's requests there. After each test it stops the server. Subclasses call login to seed a
 * signed-in user, waitFor to run the main looper until background work has posted its results,
 * installActivity to fake an installed app, and nextStarted to read activities the app started.
 */
package com.tencent.bugly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.tencent.bugly.util2.SettingsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.Callable;

import stubserver.ReplacementServer;

/** Starts the replacement server on 127.0.0.1 and points the app's server setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ReplacementServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ReplacementServer.start(0);
        // The server must already be running, because its base URL is read from the started
        // instance.
        SettingsUtil.setServerUrl(app, server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A logged-in user who has seen the what's-new pages. */
    protected void login() {
        SettingsUtil.setUsername(app, "tester");
        SettingsUtil.setAccount(app, "tester");
        SettingsUtil.setToken(app, "token-1");
        SettingsUtil.setLoginType(app, "token");
        SettingsUtil.setWhatsNewShown(app, true);
    }

    /** Runs the main looper until the condition holds (background threads post their results). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Deadline of 15 seconds. Each round first idles the main looper so posted callbacks run,
        // then checks the condition, then sleeps 20 ms to let background threads move on.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            // The deadline is checked after the condition, so a condition met on the last round
            // still passes.
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in time");
            Thread.sleep(20);
        }
    }

    /** Installs PKG.Main answering ACTION_MAIN with the category. */
    protected void installActivity(String pkg, String category) {
        ComponentName activity = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // addActivityIfNotPresent lets a second call for the same package reuse the activity.
        pm.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(category);
        pm.addIntentFilterForActivity(activity, filter);
    }

    protected Intent nextStarted() {
        // Robolectric removes each started intent as it is returned and gives null when none is
        // left, so calls read starts in order.
        return shadowOf(app).getNextStartedActivity();
    }
}
