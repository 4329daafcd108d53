/*
 * Exercises the app's background pieces under Robolectric: the floating capture service with its
 * icon gestures, shake sensor and screen-state handling, the screenshot folder watcher, the push
 * receiver's logging, the daily device report sent to the test server, and the root-shell and VPN
 * packet captures gathered into report folders. Several tests also run real processes on the host
 * machine, such as screencap, captures through su and reads of /proc, so they depend on that
 * machine as well as on the sandbox. Shared helpers list the JPEG files in the bug folder, scan
 * /proc command lines for a running process, join tagged log messages and read private fields by
 * reflection. The two capture tests call PluginManager.init at the start and at the end, so a
 * capture one test leaves behind does not reach the next.
 */
package com.tencent.bugly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.FileObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.bugly.d.device.DeviceHelper;
import com.tencent.bugly.plugin.PluginManager;
import com.tencent.bugly.service.FileWatcher;
import com.tencent.bugly.service.FloatViewService;
import com.tencent.bugly.ui.BugViewSubmitActivity;
import com.tencent.bugly.ui.view.FloatingIcon;
import com.tencent.bugly.util.ShellCaptureHelper;
import com.tencent.bugly.util2.DailyReporter;
import com.tencent.bugly.util2.FileUtils;
import com.tencent.bugly.util2.SettingsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import jp.co.alneto.android.packetcapture.PacketCaptureService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The floating service, the screenshot watcher, push, daily report, packet capture. */
public class ServicesTest extends AppTestBase {

    /**
     * Capture, the float icon and shake capture are stored as on before create() is called, so the
     * service starts with all three; one accelerometer is added so the shake listener has a sensor
     * to register on.
     */
    @Test
    public void floatingServiceIconShakeAndScreenState() throws Exception {
        SettingsUtil.setCaptureEnabled(app, true);
        SettingsUtil.setFloatCapture(app, true);
        SettingsUtil.setShakeCapture(app, true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ServiceController<FloatViewService> controller = Robolectric.buildService(FloatViewService.class).create();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, FloatViewService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(running));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification posted on create is looked up by its fixed id; the ongoing flag marks
        // it as one the user cannot dismiss, and its text must be the service-start string.
        Notification notification = shadowOf(nm).getNotification(51800322);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(app.getString(R.string.service_start), shadowOf(notification).getContentText());

        // tap: the icon hides, a screenshot lands in the report folder, the success toast shows, the icon returns
        View icon = (View) field(FloatViewService.floatView, "icon");
        assertEquals(View.VISIBLE, icon.getVisibility());
        // The jpg list is taken before the tap so the wait can tell a new file from old ones:
        // containsAll turns false as soon as any path is new.
        List<String> before = jpgs();
        icon.performClick();
        assertEquals(View.INVISIBLE, icon.getVisibility());
        // Waits for both the new screenshot and the icon's return, since the icon stays hidden
        // while the capture runs and is shown again afterwards.
        waitFor(() -> !before.containsAll(jpgs()) && icon.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.post_tip), ShadowToast.getTextOfLatestToast());
        // The toast and the screenshots are cleared here so the shake check at the end, which
        // waits for any jpg and any toast, sees only what the shake produced.
        ShadowToast.reset();
        for (String path : jpgs()) new File(path).delete();

        // long press opens the submit screen
        icon.performLongClick();
        assertEquals(BugViewSubmitActivity.class.getName(), nextStarted().getComponent().getClassName());

        // a slow drag, each step within the touch slop, is no tap (the icon follows the finger, so the press stays on it)
        FloatingIcon floating = FloatViewService.floatView;
        // Each move is exactly one slop from the previous one, so the drift adds up to 5 × slop;
        // with a slop of 8 the finger goes down at y 10 and comes up at y 50.
        int slop = ViewConfiguration.get(app).getScaledTouchSlop();
        long t = SystemClock.uptimeMillis();
        floating.onTouch(icon, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i <= 5; i++) floating.onTouch(icon, MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 10, 10 + i * slop, 0));
        floating.onTouch(icon, MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 10, 10 + 5 * slop, 0));
        // onClick is called after the up, as the framework would; the icon staying visible shows
        // the drag suppressed the capture, which a tap starts by hiding the icon.
        floating.onClick(icon);
        assertEquals(View.VISIBLE, icon.getVisibility());

        // the screen goes off: the shake sensor is let go; on again: it listens and a shake captures
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling runs the queued broadcast on the main looper; without it the receiver would not
        // have run before the listener check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one listener after screen-on and unlock shows the sensor is registered again
        // without being registered twice.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        // Six readings swing x between +20 and -20 with gravity on z, 300 ms apart in real time;
        // the event timestamps 0 to 5 are not what the detector measures.
        for (int i = 0; i < 6; i++) {
            Thread.sleep(300); // the detector reads the wall clock
            float x = i % 2 == 0 ? 20f : -20f;
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{x, 0f, 9.8f}).setTimestamp(i).build());
        }
        waitFor(() -> !jpgs().isEmpty() && ShadowToast.getTextOfLatestToast() != null);

        // Destroying must cancel the notification, unregister the sensor and hide the icon; the
        // icon reference taken earlier still points at the same view.
        controller.destroy();
        assertNull(shadowOf(nm).getNotification(51800322));
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        assertEquals(View.INVISIBLE, icon.getVisibility());
    }

    @Test
    public void screenshotWatcherCopiesAndOpensSubmit() throws Exception {
        // The file in the watched screenshot folder is filled with real PNG output of the host's
        // screencap command, so the watcher has an actual image to copy.
        File shot = new File(FileUtils.getScreenshotDir(), "Screenshot_1.png");
        shot.getParentFile().mkdirs();
        try (InputStream png = Runtime.getRuntime().exec(new String[]{"screencap", "-p"}).getInputStream()) {
            Files.copy(png, shot.toPath());
        }
        // The watcher's onEvent is called directly with observer event codes rather than waiting
        // for a file system event.
        FileWatcher watcher = new FileWatcher(app);
        List<String> before = jpgs();
        watcher.onEvent(FileObserver.CREATE, shot.getName());
        assertNull("only a finished write counts", nextStarted());
        watcher.onEvent(FileObserver.CLOSE_WRITE, shot.getName());
        // The copy appears as a new jpg in the bug folder before the submit screen is opened.
        assertFalse(before.containsAll(jpgs()));
        assertEquals(BugViewSubmitActivity.class.getName(), nextStarted().getComponent().getClassName());
        watcher.onEvent(FileObserver.CLOSE_WRITE, shot.getName());
        assertNull("the same screenshot is handled once", nextStarted());
    }

    @Test
    public void pushCallbacksLogTheirMessages() {
        // Each row holds the action, the error code, the custom content (null where the action
        // carries none) and a text the log must contain.
        String[][] broadcasts = {
                {XGPushBaseReceiver.ACTION_PUSH_MESSAGE, "0", "{\"key\":\"v1\"}", "收到消息:"},
                {XGPushBaseReceiver.ACTION_NOTIFICATION_CLICKED, "0", "not json", "通知被打开 :"},
                {XGPushBaseReceiver.ACTION_NOTIFICATION_SHOWED, "0", null, "已展示通知 :"},
                {XGPushBaseReceiver.ACTION_REGISTER_RESULT, "0", null, "XGPushRegisterResult [token=tok]注册成功"},
                {XGPushBaseReceiver.ACTION_REGISTER_RESULT, "7", null, "注册失败，错误码：7"},
                {XGPushBaseReceiver.ACTION_UNREGISTER_RESULT, "3", null, "反注册失败3"},
                {XGPushBaseReceiver.ACTION_SET_TAG_RESULT, "0", null, "\"qa\"设置成功"},
                {XGPushBaseReceiver.ACTION_DELETE_TAG_RESULT, "2", null, "\"qa\"删除失败,错误码：2"},
        };
        for (String[] b : broadcasts) {
            ShadowLog.clear();
            // setPackage makes the broadcast explicit to this app, so it reaches this app's push
            // receiver.
            app.sendBroadcast(new Intent(b[0]).setPackage(app.getPackageName())
                    .putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, Integer.parseInt(b[1]))
                    .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, b[2])
                    .putExtra(XGPushBaseReceiver.EXTRA_TAG_NAME, "qa").putExtra(XGPushBaseReceiver.EXTRA_TOKEN, "tok"));
            shadowOf(Looper.getMainLooper()).idle();
            String logged = logs("PushReceiver");
            assertTrue(b[0] + " logged: " + logged, logged.contains(b[3]));
            // Only the row whose content is JSON with a key field may log the extracted value; the
            // non-JSON and null rows must not.
            assertEquals(b[2] != null && b[2].contains("key"), logged.contains("get custom value:v1"));
        }
    }

    @Test
    public void dailyReportCarriesThisDevice() throws Exception {
        // the launcher starts the report once per process; stopped, it starts again
        DailyReporter.startDailyReport(app);
        DailyReporter.stopDailyReport();
        DailyReporter.startDailyReport(app);
        // The first report the test server holds is the one checked; the wait ends as soon as any
        // report has arrived.
        waitFor(() -> !server.getDeviceReports().isEmpty());
        Map<String, String> report = server.getDeviceReports().get(0);
        String kernel;
        // The expected kernel string is the trimmed first line of /proc/version on this machine.
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/version"))) {
            kernel = r.readLine().trim();
        }
        assertEquals(kernel, report.get("core_version"));
        Map<String, String> hardware = DeviceHelper.getHardwareInfo(app);
        assertEquals(hardware.get("hardware_ram_total"), report.get("memory"));
        assertEquals(hardware.get("hardware_cpu"), report.get("cpu_frequency"));
        assertEquals(hardware.get("hardware_display_resolution"), report.get("resolution"));
        assertEquals(DeviceHelper.getBuildInfo().get("build_model"), report.get("name"));
        assertEquals("true", report.get("root"));
        // Stopped at the end so the report does not keep running into later tests.
        DailyReporter.stopDailyReport();
    }

    @Test
    public void tcpdumpAndBugreportThroughRootShell() throws Exception {
        PluginManager.init(app); // stops the captures an earlier test left running (this test's settings are all off)
        SettingsUtil.setTcpdumpEnabled(app, true); // stubs/bin/su grants root
        PluginManager.start(app);
        ShellCaptureHelper helper = ShellCaptureHelper.getInstance();
        helper.copyBinary(app, "busybox");
        assertTrue(new File(app.getFilesDir(), "busybox").canExecute()); // executable once copied, before killall runs
        // each gathering starts the capture again for the next report, and its killall must leave that one running;
        // after the first gathering (slowed by class loading) the restart follows the killall within milliseconds
        for (String report : new String[]{"first", "second", "third", "fourth"}) {
            // Each pass waits until a process with a .pcap file on its command line is running,
            // i.e. the capture restarted after the previous gathering.
            waitFor(() -> running(".pcap"));
            Thread.sleep(1000);
            // Each pass requests its own URL, so its pcap can be matched to its own request and
            // not to one from an earlier pass.
            new URL(server.baseUrl() + "/api/help/?" + report).openStream().close();
            Thread.sleep(2000); // the capture hands packets over about once a second
            // getOrCreateDir gives each pass a folder named after the report, so exactly one pcap
            // per folder can be asserted.
            File folder = new File(FileUtils.getOrCreateDir(app, report));
            PluginManager.collect(app, folder);
            assertFalse(running("killall")); // the gathering has waited for it
            File[] pcaps = folder.listFiles((dir, name) -> name.endsWith(".pcap"));
            assertEquals(1, pcaps.length);
            // The file is read only once no process has its name on the command line, so the
            // capture writing it has finished.
            waitFor(() -> !running(pcaps[0].getName())); // the tcpdump writing it has ended
            byte[] pcap = Files.readAllBytes(pcaps[0].toPath());
            // The file must start with the four header bytes given here.
            assertTrue(Arrays.equals(new byte[]{(byte) 0xd4, (byte) 0xc3, (byte) 0xb2, (byte) 0xa1}, Arrays.copyOf(pcap, 4)));
            // ISO-8859-1 maps each byte to one char, so the raw packet bytes can be searched for
            // the HTTP request line without decoding errors.
            assertTrue(new String(pcap, "ISO-8859-1").contains("GET /api/help/?" + report));
        }
        // Turning tcpdump off and initialising again stops the capture restarted by the last
        // gathering.
        SettingsUtil.setTcpdumpEnabled(app, false);
        PluginManager.init(app);

        // startBugreport returns the output path; the wait looks for a section header the
        // bugreport writes, and killBugreport must return that same path.
        File report = new File(helper.startBugreport(app));
        waitFor(() -> report.exists() && new String(Files.readAllBytes(report.toPath())).contains("KERNEL VERSION"));
        assertEquals(report.getPath(), helper.killBugreport(app));
    }

    @Test
    public void vpnCaptureWritesPcapIntoTheReport() throws Exception {
        PluginManager.init(app); // stops the captures an earlier test left running (this test's settings are all off)
        ShadowVpnService.setPrepareResult(null); // the VPN consent was given
        SettingsUtil.setVpnTcpdumpEnabled(app, true);
        PluginManager.start(app);
        // Started services are taken in order until the packet capture service's intent, skipping
        // any others started before it.
        Intent capture;
        do capture = shadowOf(app).getNextStartedService();
        while (!PacketCaptureService.class.getName().equals(capture.getComponent().getClassName()));
        ServiceController<PacketCaptureService> service =
                Robolectric.buildService(PacketCaptureService.class, capture).create().startCommand(0, 1);
        File pcap = new File(capture.getStringExtra("file"));
        // A pcap file begins with a 24-byte header, so the wait ends once the header is written
        // and the capture is up.
        waitFor(() -> pcap.length() >= 24);
        new URL(server.baseUrl() + "/api/help/?vpn").openStream().close();
        Thread.sleep(2000); // the capture hands packets over about once a second
        File report = new File(FileUtils.getOrCreateDir(app, "vpn"));
        PluginManager.collect(app, report);
        service.destroy(); // as the system does on the stopService of collect
        // The gathered copy keeps the capture file's name inside the report folder.
        File gathered = new File(report, pcap.getName());
        // The copy is read only after no process has the capture's path on its command line, so
        // writing has ended.
        waitFor(() -> !running(pcap.getPath()));
        assertTrue(new String(Files.readAllBytes(gathered.toPath()), "ISO-8859-1").contains("GET /api/help/?vpn"));
        SettingsUtil.setVpnTcpdumpEnabled(app, false);
        PluginManager.init(app);
    }

    /**
     * Collects the .jpg paths in the bug folder; listFiles returns null when the folder is
     * missing, which gives an empty list.
     */
    private List<String> jpgs() {
        List<String> list = new ArrayList<>();
        File[] files = new File(FileUtils.getBugDir(app)).listFiles();
        if (files != null) for (File f : files) if (f.getName().endsWith(".jpg")) list.add(f.getPath());
        return list;
    }

    /** Whether a process of this machine has the argument on its command line. */
    private static boolean running(String argument) throws IOException {
        // Every /proc entry is tried; entries that are not processes have no cmdline and throw,
        // and cmdline joins arguments with NUL bytes, so the match can fall inside one argument.
        for (File proc : new File("/proc").listFiles()) {
            try {
                if (new String(Files.readAllBytes(new File(proc, "cmdline").toPath())).contains(argument)) return true;
            } catch (IOException | SecurityException gone) {
                // not a process, or it ended meanwhile
            }
        }
        return false;
    }

    /**
     * Joins the messages logged under the tag, one per line, so callers can search all of them
     * with contains.
     */
    static String logs(String tag) {
        StringBuilder out = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) out.append(item.msg).append('\n');
        return out.toString();
    }

    /**
     * getDeclaredField sees only fields declared on the object's own class, so an inherited field
     * throws NoSuchFieldException; access checks are turned off before reading.
     */
    private static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
