/*
 * Exercises each sub-screen of the report form under Robolectric with native graphics, so saved
 * JPEGs decode to real pixels that the doodle test can inspect. Most tests stage files in the bug
 * folder and build a submit form with form(), which waits for the gathering dialog to close. They
 * then tap a row and build the activity it started from the recorded intent. Sub-screens receive
 * the report folder as the "path" extra, which path() reads back so files can be checked on disk.
 * Program and project picks live in static fields, so an @After hook clears them, and drainTasks
 * flushes the AsyncTask serial executor for lists that fill in the background.
 */
package com.tencent.bugly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lidroid.xutils.DbUtils;
import com.tencent.bugly.model.Program;
import com.tencent.bugly.model.Project;
import com.tencent.bugly.ui.BugViewSubmitActivity;
import com.tencent.bugly.ui.view.post.*;
import com.tencent.bugly.util.CacheManager;
import com.tencent.bugly.util2.CommonUtils;
import com.tencent.bugly.util2.FileUtils;
import com.tencent.bugly.util2.RunningPrograms;
import com.tencent.bugly.util2.SettingsUtil;
import com.tencent.bugly.util2.TapdProjectLoader;
import com.tencent.bugly.util2.TaskProjectLoader;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The report form's sub-screens, each opened by tapping its row on the submit screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportScreensTest extends AppTestBase {

    @Test
    public void captureGalleryDeletesAndDoodles() throws Exception {
        // Stages two noisy 400x600 JPEGs, large enough to open in the doodle screen.
        jpg(new File(FileUtils.getBugDir(app), "a.jpg"), 400);
        jpg(new File(FileUtils.getBugDir(app), "b.jpg"), 400);
        // The capture row opens the gallery over the report folder's JPEGs. images holds their
        // paths, and the index text reads "n/total".
        Activity gallery = open(form(), R.id.layCapture, BugPostCaptureActivity.class);
        List<String> images = jpgs(gallery);
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewPager);
        assertEquals("1/2", text(gallery, R.id.indexText));
        pager.setCurrentItem(1);
        assertEquals("2/2", text(gallery, R.id.indexText));
        // Each page is found by its path tag. The page's button deletes that capture, so the list
        // shrinks to the first path and the index drops to "1/1".
        page(pager, images.get(1)).findViewById(R.id.imageButton).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(images.subList(0, 1), jpgs(gallery));
        assertEquals("1/1", text(gallery, R.id.indexText));

        // Tapping the image opens the doodle editor on it. The file's bytes are kept to check that
        // leaving without strokes writes nothing.
        page(pager, images.get(0)).findViewById(R.id.imageView).performClick();
        Intent edit = shadowOf(gallery).getNextStartedActivity();
        assertEquals(BugPostDoodleActivity.class.getName(), edit.getComponent().getClassName());
        byte[] before = Files.readAllBytes(new File(images.get(0)).toPath());
        Activity doodle = Robolectric.buildActivity(BugPostDoodleActivity.class, edit).setup().get();
        idle();
        doodle.onBackPressed();
        assertTrue("leaving without strokes closes at once", doodle.isFinishing());
        assertTrue(Arrays.equals(before, Files.readAllBytes(new File(images.get(0)).toPath())));

        doodle = Robolectric.buildActivity(BugPostDoodleActivity.class, edit).setup().get();
        idle();
        // The drawing view is the first child of the doodle layout.
        View drawView = ((ViewGroup) doodle.findViewById(R.id.doodleLayout)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Draws one stroke from (20, 20) to (120, 120) in view coordinates. All three events share
        // one timestamp.
        drawView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        drawView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 120, 120, 0));
        drawView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 120, 120, 0));
        // After a stroke, back asks whether to save the doodle, and confirming writes the edit
        // into the JPEG.
        doodle.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否保存涂鸦？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(doodle.isFinishing());
        // The point (90, 90) lies on the x = y line the stroke followed, so a strongly red pixel
        // is expected there.
        int pixel = BitmapFactory.decodeFile(images.get(0)).getPixel(90, 90);
        assertTrue("stroke saved in red: " + Integer.toHexString(pixel), Color.red(pixel) > 180 && Color.green(pixel) < 90);

        // turned to landscape, the doodle scales the capture to this screen, not to the first one
        RuntimeEnvironment.setQualifiers("+land");
        // Built again after "+land", the view's bitmap is expected to be wider than tall, although
        // the capture is 400x600.
        doodle = Robolectric.buildActivity(BugPostDoodleActivity.class, edit).setup().get();
        idle();
        Bitmap shown = ((DrawView) ((ViewGroup) doodle.findViewById(R.id.doodleLayout)).getChildAt(0)).bitmap;
        assertTrue(shown.getWidth() + "x" + shown.getHeight(), shown.getWidth() > shown.getHeight());

        // A RESULT_OK from the editor keeps the single page. Deleting that page then closes the
        // gallery.
        shadowOf(gallery).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals("1/1", text(gallery, R.id.indexText));
        page(pager, images.get(0)).findViewById(R.id.imageButton).performClick();
        assertTrue("deleting the last capture closes the gallery", gallery.isFinishing());
    }

    @Test
    public void rowsAndEditRefuseWhatIsMissing() throws Exception {
        // Stages a 20x30 capture, below the size the doodle screen asks for.
        jpg(new File(FileUtils.getBugDir(app), "tiny.jpg"), 20);
        BugViewSubmitActivity form = form();
        // With no log and no recording gathered, these rows only show a toast, and neither starts
        // a screen.
        form.findViewById(R.id.layLogcat).performClick();
        assertEquals("没有日志！", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.layScreencast).performClick();
        assertEquals("没有文件！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(form).getNextStartedActivity());
        Activity gallery = open(form, R.id.layCapture, BugPostCaptureActivity.class);
        // The small capture still shows in the gallery, but tapping it shows a toast instead of
        // starting the editor.
        page((ViewPager) gallery.findViewById(R.id.viewPager), jpgs(gallery).get(0)).findViewById(R.id.imageView).performClick();
        assertEquals("该图片异常，不能编辑！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void deviceScreenGroupsReportProperties() throws Exception {
        // The device screen lists the bug.properties of the report folder it receives as "path".
        Activity device = open(form(), R.id.layBugDevice, BugPostDeviceActivity.class);
        idle();
        Properties properties = CacheManager.getInstance().loadProperties(path(device) + "/bug.properties");
        ExpandableListAdapter groups = ((ExpandableListView) device.findViewById(R.id.listView)).getExpandableListAdapter();
        int rows = 0;
        // Each child row's title must be a property key prefixed with its group name and "_", and
        // its desc must be that key's value. The row count is then compared with the number of
        // keys.
        for (int g = 0; g < groups.getGroupCount(); g++) {
            for (int c = 0; c < groups.getChildrenCount(g); c++, rows++) {
                Map<?, ?> row = (Map<?, ?>) groups.getChild(g, c);
                assertTrue(((String) row.get("title")).startsWith(groups.getGroup(g) + "_"));
                assertEquals(properties.getProperty((String) row.get("title")), row.get("desc"));
            }
        }
        assertTrue(groups.getGroupCount() > 1);
        assertEquals(properties.size(), rows);
    }

    @Test
    public void attachmentsFetchAndCancelBugreport() throws Exception {
        // Stages one text attachment, so the list starts with a single row.
        write(new File(FileUtils.getBugDir(app), "note.txt"), "a note");
        Activity screen = open(form(), R.id.layBugAttachment, BugPostAttachmentActivity.class);
        File dir = new File(path(screen));
        ListView list = (ListView) screen.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        // Menu item 1 fetches a bug report under a progress dialog. The list grows from 1 to 2
        // rows, and the dialog closes when the fetch ends.
        shadowOf(screen).clickMenuItem(1);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("获取BugReport数据成功!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Fetched files are named "bugreport_..."; bugreports lists them in sorted order.
        File report = bugreports(dir)[0];
        assertTrue(new String(Files.readAllBytes(report.toPath())).contains("KERNEL VERSION"));

        // A second fetch is caught while its dialog is showing and its file already exists.
        shadowOf(screen).clickMenuItem(1);
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && bugreports(dir).length == 2);
        // Back during a fetch keeps the screen open and cancels the fetch. The second file is
        // removed, so only the first report is left, and a second back then finishes the screen.
        screen.onBackPressed();
        assertFalse("back cancels the running fetch first", screen.isFinishing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList(report), Arrays.asList(bugreports(dir)));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void screencastListPlaysVideo() throws Exception {
        // The file holds plain text, since only its name and path are used.
        write(new File(FileUtils.getBugDir(app), "rec.mp4"), "video");
        Activity screen = open(form(), R.id.layScreencast, BugPostScreencastActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.listView);
        assertEquals("rec.mp4", list.getAdapter().getItem(0));
        // Tapping the row starts the player with the file's full path as its "path" extra.
        list.performItemClick(null, 0, 0);
        Activity player = started(screen, BugPostVideoActivity.class);
        assertEquals(path(screen) + "/rec.mp4", path(player));
        VideoView video = (VideoView) player.findViewById(R.id.videoView);
        assertEquals(path(player), shadowOf(video).getVideoPath());
        // Calling the completion listener by hand stands for the end of playback, which must close
        // the player.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }

    @Test
    public void logViewerLoadsMoreWhereLastChunkStopped() throws Exception {
        write(new File(FileUtils.getBugDir(app), "app.log"), lines(200));
        Activity files = open(form(), R.id.layLogcat, BugPostFileListActivity.class);
        ListView list = (ListView) files.findViewById(R.id.listView);
        assertEquals("app.log", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        BugPostTextViewActivity viewer = started(files, BugPostTextViewActivity.class);
        // Lines arrive in chunks of 51. The first load shows 51, each load-more adds up to 51
        // (102, then 153), the fourth step stops at 200 after 47 lines, and a fifth adds nothing.
        for (int shown : new int[] {51, 102, 153, 200, 200}) {
            // The first chunk loads without a tap; every later step taps the load-more row first.
            if (shown > 51) loadMore(viewer);
            drainTasks();
            ListAdapter lines = viewer.getListAdapter();
            assertEquals(shown, lines.getCount());
            assertEquals("line 1", lines.getItem(0));
            assertEquals("line " + shown, lines.getItem(shown - 1));
        }
    }

    @Test
    public void logViewerChunkEdges() throws Exception {
        // Uses a temp folder outside the bug folder, opened directly by passing "path" and the
        // file name as "ext".
        File dir = Files.createTempDirectory("report").toFile();
        write(new File(dir, "short.log"), lines(10));
        // Ten lines fill less than one chunk and 51 fill exactly one. In both cases load-more at
        // the end adds no lines.
        write(new File(dir, "exact.log"), lines(51));
        for (String name : new String[] {"short.log", "exact.log"}) {
            int count = name.startsWith("short") ? 10 : 51;
            ActivityController<BugPostTextViewActivity> viewer = Robolectric.buildActivity(BugPostTextViewActivity.class,
                    new Intent().putExtra("path", dir.getPath()).putExtra("ext", name)).setup();
            drainTasks();
            assertEquals(name, count, viewer.get().getListAdapter().getCount());
            loadMore(viewer.get());
            drainTasks();
            assertEquals(name + ": load more at the end adds nothing", count, viewer.get().getListAdapter().getCount());
            // Pause and resume read the file again from its start, so the count stays the same
            // instead of doubling.
            viewer.pause().resume();
            drainTasks();
            assertEquals("after a pause the file is read from its start", count, viewer.get().getListAdapter().getCount());
            assertEquals("line 1", viewer.get().getListAdapter().getItem(0));
            // Each viewer is destroyed before the next file is opened.
            viewer.pause().stop().destroy();
        }
    }

    @Test
    public void pickersStoreAndPreselect() throws Exception {
        // The game has an activity and is the only recent task, so the app picker can list it next
        // to the home app.
        ComponentName game = new ComponentName("com.example.game", "com.example.game.Main");
        installActivity("com.example.home", Intent.CATEGORY_HOME);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        task.baseIntent = new Intent().setComponent(game);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setRecentTasks(Arrays.asList(task));
        // Clears any program picked by an earlier test.
        CommonUtils.setProgram(null);
        DbUtils db = DbUtils.create(app);
        // Saves two tapd and two task projects, with ids like "tapd1", names like "tapd-1" and
        // pretty names like "tapd 项目1".
        for (String category : new String[] {"tapd", "task"}) {
            for (int i = 1; i <= 2; i++) {
                Project p = new Project();
                p.setId(category + i);
                p.setName(category + "-" + i);
                p.setPrettyName(category + " 项目" + i);
                p.setCategory(category);
                db.save(p);
            }
        }
        // Empties the loaders' static lists so that no list from an earlier test remains.
        TapdProjectLoader.projects = null;
        TaskProjectLoader.projects = null;
        login();
        ActivityController<BugViewSubmitActivity> controller = Robolectric.buildActivity(BugViewSubmitActivity.class).setup();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        Activity form = controller.get();
        // at first the current app is the home screen, the second row
        assertEquals(Arrays.asList(1), checked(open(form, R.id.layBugApp, BugPostAppActivity.class), R.id.listView));
        // choose reopens the picker to read which row is checked, so the returned list shows the
        // stored pick.
        assertEquals(Arrays.asList(0), choose(form, R.id.layBugApp, BugPostAppActivity.class, R.id.listView, 0, true));
        assertEquals("com.example.game", CommonUtils.getProgram(app).getPackageName());
        // Tapd position 2 is expected to store "tapd-2", and task position 1 "task-1".
        assertEquals(Arrays.asList(2), choose(form, R.id.layBugTapd, BugPostTapdActivity.class, R.id.listView, 2, true));
        assertEquals("tapd-2", SettingsUtil.getTapdProjectName(app));
        assertEquals(Arrays.asList(1), choose(form, R.id.layBugTask, BugPostTaskActivity.class, R.id.listView, 1, true));
        assertEquals("task-1", SettingsUtil.getTaskProjectName(app));
        // The option screen stays open after each tap because severity and priority share it.
        // Severity 3 with priority 4 reads "严重 紧急" below.
        assertEquals(Arrays.asList(3), choose(form, R.id.layBugTapdOption, BugPostTapdOptionActivity.class, R.id.listSeverity, 3, false));
        assertEquals(Arrays.asList(4), choose(form, R.id.layBugTapdOption, BugPostTapdOptionActivity.class, R.id.listPriority, 4, false));

        // After resume, each row shows its stored pick: the app row the program's name and the
        // project rows their pretty names.
        controller.pause().resume();
        assertEquals(CommonUtils.getProgram(app).getName(), text(form, R.id.textApp));
        assertEquals("tapd 项目2", text(form, R.id.textTapd));
        assertEquals("task 项目1", text(form, R.id.textTask));
        assertEquals("严重 紧急", text(form, R.id.textTapdOption));
    }

    /** No program found: no current program. The launcher running second, with no recent task: listed first. */
    @Test
    public void appPickerWithoutRecentTasks() {
        installActivity("android", Intent.CATEGORY_HOME); // the resolver: no home app is set
        assertNull(RunningPrograms.getCurrentProgram(app));

        ComponentName launcher = new ComponentName("com.tencent.qlauncher", "com.tencent.qlauncher.Launcher");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        // The top task is this app's own picker and the launcher runs second. With no recent
        // tasks, the launcher is expected first in the list.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.baseActivity = new ComponentName(app, BugPostAppActivity.class);
        ActivityManager.RunningTaskInfo second = new ActivityManager.RunningTaskInfo();
        second.baseActivity = launcher;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top, second));
        ListView list = (ListView) Robolectric.buildActivity(BugPostAppActivity.class).setup().get().findViewById(R.id.listView);
        assertEquals("com.tencent.qlauncher", ((Program) list.getItemAtPosition(0)).getPackageName());
    }

    /**
     * The form after its gathering, its sub-screens and its save: the row of a gathered recording
     * shows though screen recording is off, the captures follow the gallery, device information
     * has the device groups only, and the next new report notifies whom this one did.
     */
    @Test
    public void formFollowsGatheringSubScreensAndLastNotify() throws Exception {
        // Stages a 20-pixel capture and a recording before the form gathers.
        jpg(new File(FileUtils.getBugDir(app), "a.jpg"), 20);
        write(new File(FileUtils.getBugDir(app), "rec.mp4"), "video");
        login();
        ActivityController<BugViewSubmitActivity> controller = Robolectric.buildActivity(BugViewSubmitActivity.class).setup();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        BugViewSubmitActivity form = controller.get();
        assertEquals(View.VISIBLE, form.findViewById(R.id.layScreencast).getVisibility());

        Activity gallery = open(form, R.id.layCapture, BugPostCaptureActivity.class);
        // Deletes the only capture from the gallery, so after resume the capture row reads "(0)".
        page((ViewPager) gallery.findViewById(R.id.viewPager), jpgs(gallery).get(0)).findViewById(R.id.imageButton).performClick();
        controller.pause().resume();
        assertEquals(app.getString(R.string.form_capture) + " (0)", text(form, R.id.textCapture));

        ((TextView) form.findViewById(R.id.notifyEdit)).setText("bob;carol");
        // Saves with the notify list "bob;carol". idleFor(500) lets the save run before the device
        // screen is opened.
        shadowOf(form).clickMenuItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        Activity device = open(form, R.id.layBugDevice, BugPostDeviceActivity.class);
        idle();
        ExpandableListAdapter groups = ((ExpandableListView) device.findViewById(R.id.listView)).getExpandableListAdapter();
        for (int g = 0; g < groups.getGroupCount(); g++) {
            assertFalse("the form's own keys", Arrays.asList("bug", "app").contains(groups.getGroup(g)));
        }
        // A fresh form is expected to prefill the notify field from the last save.
        assertEquals("bob;carol", text(form(), R.id.notifyEdit));
    }

    /** The picks are static: later tests start without them. */
    @After
    public void forgetPicks() {
        CommonUtils.setProgram(null);
        TapdProjectLoader.projects = null;
        TaskProjectLoader.projects = null;
    }

    /** The submit screen of a new report, once it has gathered the staged files. */
    private BugViewSubmitActivity form() throws Exception {
        // Every new form needs a login first. The wait ends once the gathering dialog is no longer
        // showing.
        login();
        BugViewSubmitActivity form = Robolectric.buildActivity(BugViewSubmitActivity.class).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return form;
    }

    /** Taps a row of the form and builds the screen it started. */
    private <T extends Activity> T open(Activity form, int row, Class<T> screen) {
        form.findViewById(row).performClick();
        return started(form, screen);
    }

    /**
     * Asserts the class of the next started intent before building it, so a tap that starts a
     * different screen fails here. Reading the intent also removes it from the queue.
     */
    private static <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps a choice in a picker opened from the form; returns the rows checked when it opens again. */
    private List<Integer> choose(Activity form, int row, Class<? extends Activity> screen, int listId, int choice, boolean closes) {
        // Builds the picker, taps the choice with a null view, checks whether the picker finished,
        // then opens a fresh picker to report its checked rows.
        Activity picker = open(form, row, screen);
        ((ListView) picker.findViewById(listId)).performItemClick(null, choice, 0);
        assertEquals(closes, picker.isFinishing());
        return checked(open(form, row, screen), listId);
    }

    /**
     * Builds each row view through the adapter and reads its checkbox. Returns the checked
     * positions in ascending order.
     */
    private static List<Integer> checked(Activity picker, int listId) {
        ListView list = (ListView) picker.findViewById(listId);
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.checkbox)).isChecked()) rows.add(i);
        }
        return rows;
    }

    /**
     * For most sub-screens this is the report folder; for the video player it is the file's own
     * path.
     */
    private static String path(Activity screen) {
        return screen.getIntent().getStringExtra("path");
    }

    /**
     * Lists the .jpg paths in the screen's folder through CacheManager, the same listing the
     * assertions compare against.
     */
    private static List<String> jpgs(Activity screen) {
        return CacheManager.getInstance().listFilePathsWithSuffix(path(screen), ".jpg");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
    /**
     * The ViewPager only has the pages it has created as children, each tagged with its image
     * path. Throws if no page carries the path.
     */
    private static View page(ViewPager pager, String path) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (path.equals(pager.getChildAt(i).getTag())) return pager.getChildAt(i);
        }
        throw new AssertionError("no page for " + path);
    }

    /**
     * Sorted by name so that repeated calls return the same order.
     */
    private static File[] bugreports(File dir) {
        File[] files = dir.listFiles((d, name) -> name.startsWith("bugreport_"));
        Arrays.sort(files);
        return files;
    }

    /**
     * The ListView's own adapter includes any footer row, so its last view is the row that loads
     * more. getListAdapter, used for counting lines, does not include it.
     */
    private static void loadMore(BugPostTextViewActivity viewer) {
        ListAdapter all = viewer.getListView().getAdapter();
        all.getView(all.getCount() - 1, null, viewer.getListView()).performClick();
    }

    /** Waits until the AsyncTasks queued so far have run, then delivers their results. */
    private static void drainTasks() throws Exception {
        // The serial executor runs tasks one at a time in order, so this latch task counts down
        // only after every task queued before it. idle() then runs their results on the main
        // looper, and the wait is capped at 15 seconds.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(15, TimeUnit.SECONDS));
        idle();
    }

    private static String lines(int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= count; i++) text.append("line ").append(i).append('\n');
        return text.toString();
    }

    /**
     * Runs only what is due now and does not advance the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    /** A noisy JPEG; at 400 px wide it is over the 10000 bytes the doodle screen asks for. */
    private static void jpg(File file, int width) throws Exception {
        // The height is 1.5 times the width: 400 gives 600, and 20 gives 30.
        Bitmap bitmap = Bitmap.createBitmap(width, width * 3 / 2, Bitmap.Config.ARGB_8888);
        // Seed 1 gives the same pixels on every run. OR-ing with 0xff000000 makes every pixel
        // opaque, and the noise keeps the JPEG from compressing small.
        Random random = new Random(1);
        for (int x = 0; x < width; x++) for (int y = 0; y < width * 3 / 2; y++) bitmap.setPixel(x, y, random.nextInt() | 0xff000000);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
