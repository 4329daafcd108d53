/*
 * Opens the About, help, feedback and toolbox screens through SettingsScreensTest.open and checks
 * each against the replacement server and the app's files. About's clean keeps only report folders
 * that have an Upload record and removes zip files. It removes nothing when the Upload table
 * cannot be read. Help follows links inside its web view and steps back through history before
 * finishing. Feedback refuses empty text, sends the content with the nickname and token, and
 * accepts voice input. The toolbox opens an installed tool or offers to download it.
 */
package com.tencent.bugly;

import static com.tencent.bugly.SettingsScreensTest.open;
import static com.tencent.bugly.SettingsScreensTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.qq.wx.voice.recognizer.VoiceRecognizerResult;
import com.tencent.bugly.model.Upload;
import com.tencent.bugly.ui.view.menu.AboutActivity_;
import com.tencent.bugly.ui.view.menu.FeedbackActivity;
import com.tencent.bugly.ui.view.menu.HelpActivity_;
import com.tencent.bugly.ui.view.menu.ToolBoxActivity_;
import com.tencent.bugly.util2.FileUtils;
import com.tencent.bugly.util2.SettingsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** About, help, feedback and toolbox, opened from the launcher's menu. */
public class MenuScreensTest extends AppTestBase {

    @Test
    public void aboutShowsVersionAndCleansUnrecordedFolders() throws Exception {
        AboutActivity_ about = open(this, 10, AboutActivity_.class);
        assertEquals("1.0", text(about, R.id.version));
        // Robolectric installs no APK with classes.dex, so the build time shows the code's "Unknown".
        assertFalse(text(about, R.id.time).isEmpty());
        String bugly = FileUtils.getBuglyDir(app);
        File orphan = folder(bugly, "20240102000000");
        // Without any record every report folder goes.
        about.findViewById(R.id.btnClean).performClick();
        assertFalse(orphan.exists());
        assertEquals("文件清理成功", ShadowToast.getTextOfLatestToast());

        File kept = folder(bugly, "20240101000000");
        orphan = folder(bugly, "20240102000000");
        // This zip shares the kept folder's name and must still be deleted.
        File zip = new File(bugly, "20240101000000.zip");
        Files.write(zip.toPath(), new byte[] {1});
        Upload upload = new Upload();
        // An Upload record for kept's path: the next clean keeps that folder and deletes the
        // unrecorded one and the zip.
        upload.setFilePath(kept.getAbsolutePath());
        DbUtils.create(app).save(upload);
        about.findViewById(R.id.btnClean).performClick();
        assertTrue(new File(kept, "1.jpg").exists());
        assertFalse(orphan.exists());
        assertFalse(zip.exists());

        // The records cannot be read: no folder goes, and no success shows.
        orphan = folder(bugly, "20240102000000");
        // Reset so that a toast left from the earlier cleans cannot satisfy the null check below.
        ShadowToast.reset();
        // Dropping the Upload table from the app's database makes the records unreadable.
        app.openOrCreateDatabase("bugly.db", 0, null).execSQL("DROP TABLE \"Upload\"");
        about.findViewById(R.id.btnClean).performClick();
        assertTrue(new File(kept, "1.jpg").exists() && orphan.exists());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpPageAndBackThroughHistory() throws Exception {
        HelpActivity_ help = open(this, 8, HelpActivity_.class);
        WebView web = (WebView) help.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        // The help URL is built from the server setting, so it points at the replacement server.
        String page = server.baseUrl() + "/api/help/";
        assertEquals(page, shadow.getLastLoadedUrl());
        // fetch confirms that the server really serves a page containing the expected text.
        assertTrue(fetch(page).contains("使用帮助"));
        // The shadow web view loads nothing: the test records each page it shows.
        shadow.pushEntryToHistory(page);
        String more = page + "more/";
        // The client returns true after loading the link itself in the same web view.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, more));
        assertEquals(more, shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory(more);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With two history entries, back goes to the previous page and the screen stays open.
        help.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(page, web.getUrl());
        assertFalse(help.isFinishing());
        // A second back, with no earlier page left, finishes the screen.
        help.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(help.isFinishing());
    }

    @Test
    public void feedbackRefusesEmptyTextAndSendsText() throws Exception {
        FeedbackActivity feedback = open(this, 9, FeedbackActivity.class);
        // The nickname is set after the screen opens; the sent values show it is read at submit
        // time.
        SettingsUtil.setNickname(app, "测试员");
        feedback.findViewById(R.id.btnSubmit).performClick();
        // Empty content only sets the status text and keeps the screen open.
        assertEquals("请输入反馈内容！", text(feedback, R.id.textStatus));
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.editContent)).setText("截图按钮太小");
        feedback.findViewById(R.id.btnSubmit).performClick();
        // The screen finishes at once while the send completes later, so the toast is polled.
        assertTrue(feedback.isFinishing());
        waitFor(() -> "反馈提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.getFeedback().size());
        Map<String, String> sent = server.getFeedback().get(0);
        assertEquals("截图按钮太小", sent.get("content"));
        assertEquals("melt", sent.get("type"));
        assertEquals("测试员", sent.get("nickname"));
        assertEquals("token-1", sent.get("token"));
    }

    @Test
    public void feedbackVoiceInput() {
        FeedbackActivity off = open(this, 9, FeedbackActivity.class);
        // Voice input reads false until set, so the button is hidden.
        assertEquals(View.GONE, off.findViewById(R.id.btnVoice).getVisibility());

        SettingsUtil.setVoiceInputEnabled(app, true);
        // A new screen is built after the setting changes, and this time the button shows.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        View voice = feedback.findViewById(R.id.btnVoice);
        assertEquals(View.VISIBLE, voice.getVisibility());
        long now = SystemClock.uptimeMillis();
        voice.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Pressing the button sets the static voiceActive flag, and releasing it clears the flag.
        assertTrue(FeedbackActivity.voiceActive);
        VoiceRecognizerResult result = new VoiceRecognizerResult();
        VoiceRecognizerResult.Word word = new VoiceRecognizerResult.Word();
        word.text = "页面 卡顿";
        result.words.add(word);
        // The result is delivered directly; the space between the recognized words is removed
        // before the text lands in the box.
        feedback.onGetResult(result);
        voice.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 5, 5, 0));
        assertFalse(FeedbackActivity.voiceActive);
        assertEquals("页面卡顿", text(feedback, R.id.editContent));
        // A successful recognition shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        // A cancelled press ends the recording too, so the next press records again.
        voice.dispatchTouchEvent(MotionEvent.obtain(now, now + 600, MotionEvent.ACTION_DOWN, 5, 5, 0));
        voice.dispatchTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        assertFalse(FeedbackActivity.voiceActive);
    }

    @Test
    public void toolboxOpensInstalledToolElseDownloadsIt() throws Exception {
        ToolBoxActivity_ tools = open(this, 6, ToolBoxActivity_.class);
        ComponentName catlog = new ComponentName("com.example.logcat", "com.example.logcat.Main");
        // A launcher activity in another package makes the tool count as installed, so a click
        // starts it.
        installActivity(catlog.getPackageName(), Intent.CATEGORY_LAUNCHER);
        tools.findViewById(R.id.others_catlog).performClick();
        assertEquals(catlog, nextStarted().getComponent());

        File apks = Files.createTempDirectory("apks").toFile();
        Files.write(new File(apks, "gt.apk").toPath(), "GT-APK".getBytes(StandardCharsets.UTF_8));
        // The server serves gt.apk from this folder; its known content lets the test match the
        // saved download.
        server.setApkFolder(apks);
        tools.findViewById(R.id.others_gt).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("你还没有安装：" + app.getString(R.string.others_gt) + "\n是否下载安装？",
                shadowOf(dialog).getMessage().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent[] install = new Intent[1];
        // The install intent is started by a background download, so it is polled; the one-element
        // array lets the lambda keep it.
        waitFor(() -> (install[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("GT-APK", new String(Files.readAllBytes(new File(install[0].getData().getPath()).toPath()), StandardCharsets.UTF_8));
        NotificationManager notifications = (NotificationManager) tools.getSystemService(Activity.NOTIFICATION_SERVICE);
        // A successful download leaves no notification under the id that the failure case below
        // uses.
        assertNull(shadowOf(notifications).getNotification(51800323));

        // The server has no HiAPN package: the notification tells the download failed.
        tools.findViewById(R.id.others_hiapn).performClick();
        press((AlertDialog) ShadowAlertDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Waits until the notification exists and no longer shows indeterminate progress, which is
        // its final state.
        waitFor(() -> shadowOf(notifications).getNotification(51800323) != null
                && !shadowOf(notifications).getNotification(51800323).extras.getBoolean("android.progressIndeterminate"));
        Notification failed = shadowOf(notifications).getNotification(51800323);
        assertEquals(app.getString(R.string.others_hiapn), failed.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("下载失败，请稍后再试!", failed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    // ---- helpers

    private static String text(Activity activity, int id) {
        // Reads a TextView or EditText's current text as a String.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static File folder(String parent, String name) throws Exception {
        File dir = new File(parent, name);
        // mkdirs returns false when the folder already exists, hence the isDirectory fallback.
        assertTrue(dir.mkdirs() || dir.isDirectory());
        // One file inside, so clean must remove contents and not just an empty folder.
        Files.write(new File(dir, "1.jpg").toPath(), new byte[] {1});
        return dir;
    }

    private static String fetch(String url) throws Exception {
        // Plain HTTP read outside the web view, closed by try-with-resources.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
