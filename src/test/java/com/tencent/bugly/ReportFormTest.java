/*
 * Drives the report flow from start to finish under Robolectric. A new report is filled in on the
 * submit screen and then saved as a draft or submitted. The SaveService or UploadService intent
 * that the form queues is then run by hand, so its dialog and its database effects can be checked.
 * Each test logs in first in setUp and reads the resulting Upload rows through a DbUtils handle on
 * the same database. The static helpers report, last, zipEntries, notification and idle are
 * package-visible, so another test class can seed report folders and read the results the same
 * way.
 */
package com.tencent.bugly;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.readystatesoftware.viewbadger.BadgeView;
import com.tencent.bugly.model.Upload;
import com.tencent.bugly.service.SaveService;
import com.tencent.bugly.service.UploadService;
import com.tencent.bugly.ui.BugViewDraftActivity;
import com.tencent.bugly.ui.BugViewPostActivity;
import com.tencent.bugly.ui.BugViewSubmitActivity;
import com.tencent.bugly.ui.BuglyActivity_;
import com.tencent.bugly.ui.view.post.BugPostFileListActivity;
import com.tencent.bugly.util.CacheManager;
import com.tencent.bugly.util2.FileUtils;
import com.tencent.bugly.util2.SettingsUtil;
import com.tencent.bugly.util2.TapdProjectLoader;
import com.tencent.bugly.util2.TaskProjectLoader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** A new report saved as a draft, submitted and uploaded, the drafts, the submitted view. */
public class ReportFormTest extends AppTestBase {
    private DbUtils db;

    /**
     * Runs before each test. It logs in first, then opens the database handle that the assertions
     * use to read Upload rows.
     */
    @Before
    public void setUp() {
        login();
        db = DbUtils.create(app);
    }

    @Test
    public void newReportGathersCapturesAndSavesDraft() throws Exception {
        // The login type is set to "wx" between the two fetches. The wait below needs both lists
        // to hold more than one entry, so that position 1 exists in both project pickers.
        TapdProjectLoader.fetchTapdProjects(app);
        SettingsUtil.setLoginType(app, "wx");
        TaskProjectLoader.fetchTaskProjects(app);
        waitFor(() -> TapdProjectLoader.getTapdProjects(app).size() > 1 && TaskProjectLoader.getTaskProjects(app).size() > 1);
        // The home-category app is expected as the app picker's first row, so picking position 0
        // sets the report's app to com.example.home.
        installActivity("com.example.home", Intent.CATEGORY_HOME);
        // With logcat gathering on, the saved folder is expected to contain a .log file, which is
        // checked after the save.
        SettingsUtil.setLogcatEnabled(app, true);
        // openSubmitForm also stages shot.jpg, which must later turn up in the report folder.
        ActivityController<BugViewSubmitActivity> controller = openSubmitForm();
        BugViewSubmitActivity form = controller.get();
        pick(form, R.id.layBugApp, R.id.listView, 0);
        pick(form, R.id.layBugTapd, R.id.listView, 1);
        // Severity and priority are two lists on one option screen. Position 3 in each gives the
        // row text "严重 高" checked below.
        pick(form, R.id.layBugTapdOption, R.id.listSeverity, 3);
        pick(form, R.id.layBugTapdOption, R.id.listPriority, 3);
        pick(form, R.id.layBugTask, R.id.listView, 1);
        // Pausing and resuming makes the form show the picks stored while the pickers ran, so the
        // row texts are read only after it.
        controller.pause().resume();
        assertEquals("com.example.home", text(form, R.id.textApp));
        assertEquals("演示项目", text(form, R.id.textTapd));
        assertEquals("严重 高", text(form, R.id.textTapdOption));
        assertEquals("登录流程测试", text(form, R.id.textTask));
        // Sets the title, the description "描述" and the notify list "tester2" that the saved row
        // must carry.
        type(form, "登录闪退");

        // Menu item 1 saves the report as a draft. The row is written with result "草稿", and a
        // SaveService start is queued with the row's id as its "bugid" extra.
        shadowOf(form).clickMenuItem(1);
        idle(500);
        Intent save = nextService(SaveService.class);
        // The row is looked up by the string id that the service intent carries.
        Upload row = db.findById(Upload.class, save.getStringExtra("bugid"));
        assertEquals("草稿", row.getResult());
        assertEquals("com.example.home", row.getPkg());
        // Compares title, description, notify list, the picked tapd and task ids and the send-now
        // flag as one list, so a mismatch shows all six values at once.
        assertEquals(Arrays.asList("登录闪退", "描述", "tester2", "20001", "301", false),
                Arrays.asList(row.getTitle(), row.getDesc(), row.getNotify(), row.getTapdId(), row.getTaskId(), row.getSendNow()));
        assertTrue(new File(row.getFilePath(), "shot.jpg").exists());
        assertTrue(FileUtils.hasFiles(row.getFilePath(), ".log"));
        // The folder's bug.properties holds the picked severity next to device keys such as
        // build_model.
        Properties properties = CacheManager.getInstance().loadProperties(row.getFilePath() + "/bug.properties");
        assertEquals("严重", properties.getProperty("bug_severity"));
        assertTrue("device properties", properties.containsKey("build_model"));
        // The form closes itself as soon as the draft is written, before the service has run.
        assertTrue(form.isFinishing());

        // The form only queues the service. Building it with the captured intent and calling
        // startCommand runs its work here.
        Robolectric.buildService(SaveService.class, save).create().startCommand(0, 1);
        // idle(1000) lets the posted "保存成功" dialog appear before it is read.
        idle(1000);
        Dialog saved = ShadowDialog.getLatestDialog();
        assertEquals("保存成功", text(saved.getWindow().getDecorView(), R.id.message_textview));
        // The dialog's button opens the drafts screen for this same row, identified by the "id"
        // extra.
        saved.findViewById(R.id.button).performClick();
        Intent draft = nextStarted();
        assertEquals(BugViewDraftActivity.class.getName(), draft.getComponent().getClassName());
        assertEquals(String.valueOf(row.getId()), draft.getStringExtra("id"));
    }

    @Test
    public void submittedReportIsZippedAndPosted() throws Exception {
        BugViewSubmitActivity form = openSubmitForm().get();
        type(form, "支付失败");
        // Menu item 2 submits the report, which queues an UploadService start that is run by hand
        // below.
        shadowOf(form).clickMenuItem(2);
        idle(500);
        Robolectric.buildService(UploadService.class, nextService(UploadService.class)).create().startCommand(0, 1);
        // The upload does not finish on the spot, so the test polls the row until its result
        // becomes "上传成功".
        waitFor(() -> "上传成功".equals(last("支付失败").getResult()));
        Upload row = last("支付失败");
        // Exactly one upload reached the stub server. It must carry the bug id that the row
        // records and the login token "token-1".
        assertEquals(1, server.getUploads().size());
        stubserver.ReplacementServer.Upload posted = server.getUploads().get(0);
        assertEquals(posted.bugId, row.getBugId());
        assertEquals("token-1", posted.fields.get("token"));
        // Compared as sorted name sets, the zip must hold exactly the names listed at the top of
        // the report folder.
        assertEquals(new TreeSet<>(Arrays.asList(new File(row.getFilePath()).list())), zipEntries(posted.data));
        assertFalse("the zip is removed after the upload", new File(row.getFile()).exists());
        // notification joins title and text with " / ", so this checks that the title is "Bugly:
        // 上传成功".
        assertTrue(notification(app).startsWith("Bugly: 上传成功 / "));

        // The success dialog is posted later. Its button opens the submitted view for the same
        // row.
        idle(1000);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("反馈提交成功", text(done.getWindow().getDecorView(), R.id.message_textview));
        done.findViewById(R.id.button).performClick();
        Intent view = nextStarted();
        assertEquals(BugViewPostActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(String.valueOf(row.getId()), view.getStringExtra("id"));
    }

    @Test
    public void draftListReopensDraftThatIsSavedAndSubmittedAfterAskingOffWifi() throws Exception {
        // Seeds one draft: a folder holding shot.jpg and a row titled "旧标题" with result "草稿".
        Upload draft = report(app, "旧标题", "草稿", false, "shot.jpg");
        BuglyActivity_ launcher = Robolectric.buildActivity(BuglyActivity_.class).setup().get();
        // Menu item 2 of the launcher opens the draft list. Its class is taken from the started
        // intent rather than named here.
        shadowOf(launcher).clickMenuItem(2);
        Intent listIntent = nextStarted();
        Activity list = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(listIntent.getComponent().getClassName()), listIntent).setup().get();
        ListView listView = list.findViewById(R.id.listView);
        assertEquals(1, listView.getAdapter().getCount());
        // A null view is enough here: tapping position 0 starts the draft form for the seeded row.
        listView.performItemClick(null, 0, 0);
        BugViewDraftActivity form = Robolectric.buildActivity(BugViewDraftActivity.class, nextStarted()).setup().get();
        // idle(500) lets the draft form fill its fields before the title is read.
        idle(500);
        assertEquals("旧标题", ((EditText) form.findViewById(R.id.titleEdit)).getText().toString());

        // Saving an edited draft reuses its row: the SaveService intent carries the draft's own
        // id, and the title is updated in place.
        type(form, "新标题");
        shadowOf(form).clickMenuItem(1);
        idle(500);
        assertEquals(String.valueOf(draft.getId()), nextService(SaveService.class).getStringExtra("bugid"));
        assertEquals("新标题", db.findById(Upload.class, draft.getId()).getTitle());

        // A connected mobile network, which is not wifi, makes the submit ask for confirmation
        // first.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(form).clickMenuItem(2);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前不是Wifi网络，确定的要上传吗？", shadowOf(ask).getMessage().toString());
        // Confirming the dialog queues the upload.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(500);
        assertNotNull(nextService(UploadService.class));
        // Submitting a draft marks the draft row as processing. A new row with a different id and
        // send-now set then points at the same folder path.
        assertTrue("the draft leaves the list", db.findById(Upload.class, draft.getId()).getProcessing());
        Upload queued = last("新标题");
        assertTrue(queued.getId() != draft.getId() && queued.getSendNow());
        assertEquals(draft.getFilePath(), queued.getFilePath());
    }

    @Test
    public void submittedViewIsReadOnlyAndShares() throws Exception {
        // Seeds six captures and one text file. The container below is expected to show five image
        // children while the badge reads 6, the number of .jpg files.
        Upload row = report(app, "崩溃", "上传成功", false, "1.jpg", "2.jpg", "3.jpg", "4.jpg", "5.jpg", "6.jpg", "log.txt");
        // The share links are expected to end with "t=1001", built from this bug id.
        row.setBugId("1001");
        db.update(row);
        Intent intent = new Intent(app, BugViewPostActivity.class).putExtra("id", String.valueOf(row.getId()));
        BugViewPostActivity view = Robolectric.buildActivity(BugViewPostActivity.class, intent).setup().get();
        idle(500);
        EditText title = (EditText) view.findViewById(R.id.titleEdit);
        assertEquals("崩溃", title.getText().toString());
        // A submitted report is read-only: the title and the project row are disabled, and the
        // project arrow and the notify row are hidden.
        assertFalse(title.isEnabled() || view.findViewById(R.id.layBugTapd).isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.arrowTapd).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.layBugNotify).getVisibility());
        assertEquals(5, ((ViewGroup) view.findViewById(R.id.imageContainer)).getChildCount());
        assertEquals("6", badge(view.getWindow().getDecorView()));
        view.findViewById(R.id.layBugAttachment).performClick();
        Intent files = nextStarted();
        assertEquals(BugPostFileListActivity.class.getName(), files.getComponent().getClassName());
        // The attachment row opens the file list for ".txt", the extension of log.txt.
        assertEquals(".txt", files.getStringExtra("ext"));

        // Menu item 1 shares to QQ and item 2 to WeChat. With neither installed, each shows a "not
        // installed" toast.
        shadowOf(view).clickMenuItem(1);
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
        shadowOf(view).clickMenuItem(2);
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

        // Once QQ has a launcher activity, the share toasts success and starts an intent addressed
        // to that package.
        installActivity("com.tencent.mobileqq", Intent.CATEGORY_LAUNCHER);
        shadowOf(view).clickMenuItem(1);
        assertEquals(app.getString(R.string.share_result_succeed), ShadowToast.getTextOfLatestToast());
        Intent toQq = nextStarted();
        assertEquals("com.tencent.mobileqq", toQq.getComponent().getPackageName());
        assertTrue(toQq.getStringExtra("targetUrl").endsWith("t=1001"));

        // WeChat is installed as a bare package with no activity. The share intent names it by
        // package and carries the title and the link as extras.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wx);
        shadowOf(view).clickMenuItem(2);
        Intent toWx = nextStarted();
        assertEquals("com.tencent.mm", toWx.getPackage());
        assertEquals("崩溃", toWx.getStringExtra("_wxapi_message_title"));
        assertTrue(toWx.getStringExtra("_wxapi_webpage_url").endsWith("t=1001"));
    }

    // ---- shared with UploadPassTest

    /** A report folder holding the files (a name ending in "/" is an empty folder) and its bug.properties, and a row for it. */
    static Upload report(Context context, String title, String result, boolean sendNow, String... files) throws Exception {
        File dir = new File(FileUtils.getOrCreateDir(context, title));
        // Each file holds its own name as UTF-8 bytes. Parent folders inside a name such as
        // "a/b.txt" are created before the file is written.
        for (String name : files) {
            File file = new File(dir, name);
            file.getParentFile().mkdirs();
            if (name.endsWith("/")) file.mkdirs();
            else Files.write(file.toPath(), name.getBytes(UTF_8));
        }
        // The properties file holds only the title and the app name "Demo", stored in the report
        // folder.
        Properties properties = new Properties();
        properties.setProperty("bug_title", title);
        properties.setProperty("app_name", "Demo");
        CacheManager.getInstance().storeProperties(dir + "/bug.properties", properties);
        // The row starts out not processing, with an empty notify list, the description "描述" and
        // user "tester". Its result and send-now flag come from the caller.
        Upload row = new Upload();
        row.setCreateDate(new Date());
        row.setTitle(title);
        row.setDesc("描述");
        row.setNotify("");
        row.setApp("Demo");
        row.setFilePath(dir.getPath());
        row.setUsername("tester");
        row.setProcessing(false);
        row.setSendNow(sendNow);
        row.setResult(result);
        DbUtils.create(context).save(row);
        return row;
    }

    /**
     * Returns the last row the query yields with exactly this title, and throws if there is none.
     * It uses the runtime application because it is static and has no test instance.
     */
    static Upload last(String title) throws Exception {
        List<Upload> rows = DbUtils.create(org.robolectric.RuntimeEnvironment.getApplication())
                .findAll(Selector.from(Upload.class).where("title", "=", title));
        return rows.get(rows.size() - 1);
    }

    /**
     * Reads only entry names. The TreeSet sorts them and drops duplicates, so the result compares
     * equal to a folder listing regardless of order.
     */
    static TreeSet<String> zipEntries(byte[] zip) throws Exception {
        TreeSet<String> names = new TreeSet<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) names.add(e.getName());
        }
        return names;
    }

    /** Title and text of the upload notification. */
    static String notification(Context context) {
        // Reads the notification posted under this id and returns its title and text joined by " /
        // ".
        Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(51800321);
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /** Runs what is due now, then what falls due within the next millis. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // ---- helpers

    /** Stages a screenshot, opens the submit screen from the launcher's menu and waits for the gathering to end. */
    private ActivityController<BugViewSubmitActivity> openSubmitForm() throws Exception {
        // Places a 4x4 JPEG named shot.jpg in the bug folder before the form opens, so the form
        // has a capture to gather.
        try (FileOutputStream out = new FileOutputStream(new File(FileUtils.getBugDir(app), "shot.jpg"))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        BuglyActivity_ launcher = Robolectric.buildActivity(BuglyActivity_.class).setup().get();
        // Launcher menu item 1 starts the submit screen. The controller is returned so callers can
        // pause and resume it.
        shadowOf(launcher).clickMenuItem(1);
        ActivityController<BugViewSubmitActivity> controller = Robolectric.buildActivity(BugViewSubmitActivity.class, nextStarted()).setup();
        waitFor(() -> controller.get().findViewById(R.id.tipLayout).getVisibility() == View.VISIBLE);
        return controller;
    }

    /** Taps the form's row and the picker's list item the way a user picks. */
    private void pick(Activity form, int row, int list, int position) throws Exception {
        // Tapping the form row starts the picker, whose class is taken from the started intent.
        form.findViewById(row).performClick();
        Intent intent = nextStarted();
        Activity picker = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        ListView listView = picker.findViewById(list);
        // Hands the click a row view built by the adapter, as a real tap would supply one.
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
    }

    /** An app on the device with a main activity of the category. */
    private static void type(Activity form, String title) {
        ((EditText) form.findViewById(R.id.titleEdit)).setText(title);
        ((EditText) form.findViewById(R.id.descEdit)).setText("描述");
        ((EditText) form.findViewById(R.id.notifyEdit)).setText("tester2");
    }

    /**
     * Pops started services until one matches the class. Non-matching ones are dropped from the
     * queue, and an AssertionError is thrown once the queue runs empty.
     */
    private Intent nextService(Class<?> service) {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(service.getName())) return i;
        throw new AssertionError(service.getSimpleName() + " not started");
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // The view must be a TextView, or the cast fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches the view tree depth-first for the first visible BadgeView and returns its text, or
     * null if there is none. Views that are not groups skip the loop through its condition.
     */
    private static String badge(View view) {
        if (view instanceof BadgeView && view.getVisibility() == View.VISIBLE) return ((BadgeView) view).getText().toString();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = badge(((ViewGroup) view).getChildAt(i));
            if (text != null) return text;
        }
        return null;
    }
}
