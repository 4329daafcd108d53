/*
 * Drives the settings screens reached from the launcher's menu under Robolectric and checks that
 * each toggle, list pick and dialog answer is stored through SettingsUtil and shown again when a
 * fresh screen is built. Most checks follow one pattern: click a row or list item, idle the main
 * looper so posted work runs, assert the stored value, then build the activity anew and read its
 * boxes or labels. The last test checks that stored values change behaviour: start at boot, the
 * prompt after an upload, the tcpdump arguments, the shake threshold, VPN capture without root and
 * the speed label. Static helpers open a screen through the menu, click, press dialog buttons and
 * lay out list views so their rows exist.
 */
package com.tencent.bugly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.tencent.bugly.model.Upload;
import com.tencent.bugly.service.FloatViewService;
import com.tencent.bugly.service.UploadService;
import com.tencent.bugly.ui.BuglyActivity_;
import com.tencent.bugly.ui.view.menu.FunctionActivity_;
import com.tencent.bugly.ui.view.settings.OptionCapture;
import com.tencent.bugly.ui.view.settings.OptionCaptureShake;
import com.tencent.bugly.ui.view.settings.OptionLogcat;
import com.tencent.bugly.ui.view.settings.OptionScreencast;
import com.tencent.bugly.ui.view.settings.OptionTcpdump;
import com.tencent.bugly.ui.view.settings.SettingsQrcodeActivity;
import com.tencent.bugly.util.ShellCaptureHelper;
import com.tencent.bugly.util2.RootUtils;
import com.tencent.bugly.util2.SettingsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowVpnService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.co.alneto.android.packetcapture.PacketCaptureService;

/** The settings screens opened from the launcher's menu, and the rules of their toggles. */
public class SettingsScreensTest extends AppTestBase {

    /**
     * Menu item 3 opens the function screen; each row is clicked once, and voice input goes
     * through a confirmation dialog accepted with its positive button.
     */
    @Test
    public void functionTogglesStoreTheirSettings() {
        FunctionActivity_ screen = open(this, 3, FunctionActivity_.class);
        click(screen, R.id.layStartUp);
        assertTrue(SettingsUtil.isStartUpEnabled(app));
        click(screen, R.id.layShareAlert);
        // The share-alert row stores a disabled flag, which is why its box is the one expected
        // unchecked on the rebuilt screen.
        assertTrue(SettingsUtil.isShareAlertDisabled(app));
        click(screen, R.id.layVoiceInput);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("该功能使用微信语音开放平台，目前尚不稳定，真的要开启吗？", shadowOf(dialog).getMessage().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(SettingsUtil.isVoiceInputEnabled(app));
        // Root comes from this machine's su.
        click(screen, R.id.layCapture);
        assertTrue(SettingsUtil.isCaptureEnabled(app));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.arrowCapture).getVisibility());
        click(screen, R.id.layLogcat);
        assertTrue(SettingsUtil.isLogcatEnabled(app));
        click(screen, R.id.layTcpdump);
        assertTrue(SettingsUtil.isTcpdumpEnabled(app));
        click(screen, R.id.layScreencast);
        assertTrue(SettingsUtil.isScreenRecordEnabled(app));
        // An enabled row opens its options.
        click(screen, R.id.layCapture);
        assertEquals(OptionCapture.class.getName(), nextStarted().getComponent().getClassName());

        // A freshly built screen must read every stored setting back into its boxes.
        FunctionActivity_ again = Robolectric.buildActivity(FunctionActivity_.class).setup().get();
        for (int id : new int[] {R.id.cbStartUp, R.id.cbVoiceInput, R.id.cbCapture, R.id.cbLogcat, R.id.cbTcpdump, R.id.cbScreencast}) {
            assertTrue(((CheckBox) again.findViewById(id)).isChecked());
        }
        assertFalse(((CheckBox) again.findViewById(R.id.cbShareAlert)).isChecked());

        // Menu item 7 must open the QR code settings screen; open asserts the class itself.
        open(this, 7, SettingsQrcodeActivity.class);
    }

    @Test
    public void captureOptionsAndMiuiDialog() {
        OptionCapture capture = Robolectric.buildActivity(OptionCapture.class).setup().get();
        // A new capture options screen shows the float icon box checked.
        assertTrue(((CheckBox) capture.findViewById(R.id.cbFloat)).isChecked());
        click(capture, R.id.settings_option_capture_shake);
        assertTrue(SettingsUtil.isShakeCaptureEnabled(app));
        assertEquals(View.VISIBLE, capture.findViewById(R.id.settings_option_capture_shake_option).getVisibility());
        // Picking item 2 of the level list stores the low level string.
        clickItem((ListView) capture.findViewById(R.id.listView), 2);
        assertEquals(app.getString(R.string.settings_option_low), SettingsUtil.getCaptureLevel(app));

        // On MIUI turning the float icon on asks for the system setting; cancel turns it off again.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        // The box starts on, so the first click turns it off without a dialog; the next click,
        // turning it on, raises the dialog.
        click(capture, R.id.settings_option_capture_float);
        assertFalse(SettingsUtil.isFloatCaptureEnabled(app));
        click(capture, R.id.settings_option_capture_float);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("MIUI需要在系统中进行设置才能显示悬浮窗！", shadowOf(dialog).getMessage().toString());
        // Accepting opens the overlay permission screen for this package and leaves the setting
        // on.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertTrue(SettingsUtil.isFloatCaptureEnabled(app));
        // Off and then on again, so a fresh dialog is raised for the cancel case.
        click(capture, R.id.settings_option_capture_float);
        click(capture, R.id.settings_option_capture_float);
        press((AlertDialog) ShadowAlertDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(SettingsUtil.isFloatCaptureEnabled(app));
        assertFalse(((CheckBox) capture.findViewById(R.id.cbFloat)).isChecked());

        // A new screen must show the shake box checked and item 2 marked, so both choices were
        // stored.
        OptionCapture again = Robolectric.buildActivity(OptionCapture.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.cbShake)).isChecked());
        assertTrue(isMarked((ListView) again.findViewById(R.id.listView), 2));
    }

    @Test
    public void shakeSensitivityAndTestShake() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        SettingsUtil.setShakeCapture(app, true);
        OptionCapture capture = Robolectric.buildActivity(OptionCapture.class).setup().get();
        // Shake capture was stored as on, so the shake options row starts its screen, which is
        // then built from that intent.
        click(capture, R.id.settings_option_capture_shake_option);
        Intent intent = nextStarted();
        OptionCaptureShake shake = Robolectric.buildActivity(OptionCaptureShake.class, intent).setup().get();
        SeekBar bar = (SeekBar) shake.findViewById(R.id.seekBar);
        // A new screen shows progress 50.
        assertEquals(50, bar.getProgress());
        // Progress 700 is shown as 700 while the stored threshold becomes 300, so the bar value
        // and the stored threshold are different numbers.
        bar.setProgress(700);
        shake.onStopTrackingTouch(bar);
        assertEquals("700", ((TextView) shake.findViewById(R.id.textValue)).getText().toString());
        assertEquals(300, SettingsUtil.getShakeThreshold(app));

        Vibrator vibrator = (Vibrator) shake.getSystemService(Vibrator.class);
        // Readings alternate between 0 and 15 on every axis, 130 ms apart in real time, until the
        // vibrator runs or eight readings have been sent.
        for (int i = 0; i < 8 && !shadowOf(vibrator).isVibrating(); i++) {
            float v = i % 2 == 0 ? 0f : 15f;
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[] {v, v, v}).build());
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(130);
        }
        assertTrue(shadowOf(vibrator).isVibrating());
        // The test shake vibrates for 500 ms.
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void logcatModeAndBuffers() {
        OptionLogcat logcat = Robolectric.buildActivity(OptionLogcat.class).setup().get();
        ListView modes = (ListView) logcat.findViewById(R.id.listViewMode);
        ListView buffers = (ListView) logcat.findViewById(R.id.listViewBuffer);
        // A new screen marks mode 0 and buffer 0.
        assertTrue(isMarked(modes, 0));
        assertTrue(isMarked(buffers, 0));
        clickItem(modes, 1);
        // Buffer clicks toggle: clicking 0 unmarks it and clicking 3 marks it, and position 3 is
        // the one stored as the radio buffer.
        clickItem(buffers, 0);
        clickItem(buffers, 3);
        assertEquals(app.getString(R.string.settings_option_logcat_mode_monitor), SettingsUtil.getLogcatMode(app));
        assertFalse(SettingsUtil.isMainBufferEnabled(app));
        assertTrue(SettingsUtil.isRadioBufferEnabled(app));

        OptionLogcat again = Robolectric.buildActivity(OptionLogcat.class).setup().get();
        assertTrue(isMarked((ListView) again.findViewById(R.id.listViewMode), 1));
        buffers = (ListView) again.findViewById(R.id.listViewBuffer);
        assertFalse(isMarked(buffers, 0));
        assertTrue(isMarked(buffers, 3));
    }

    @Test
    public void screencastAndTcpdumpOptions() throws Exception {
        // Menu item 4 opens the screencast options.
        OptionScreencast screencast = open(this, 4, OptionScreencast.class);
        int[] rows = {R.id.settings_screencast_quality, R.id.settings_screencast_fps, R.id.settings_screencast_speed};
        int[] labels = {R.id.text_settings_screencast_quality, R.id.text_settings_screencast_fps, R.id.text_settings_screencast_speed};
        String[] picked = new String[3];
        for (int i = 0; i < rows.length; i++) {
            click(screencast, rows[i]);
            Intent intent = nextStarted();
            // Each row starts its own picker activity; its class is taken from the intent, so one
            // loop covers all three rows.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ListView list = (ListView) Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.listView);
            // Picking item 1 stores it and finishes the picker; the value is read from the list's
            // adapter to compare with what is stored.
            clickItem(list, 1);
            picked[i] = (String) list.getItemAtPosition(1);
            assertTrue(((Activity) list.getContext()).isFinishing());
            // A picker built without the intent still marks item 1, so it reads the stored value
            // itself.
            assertTrue(isMarked((ListView) Robolectric.buildActivity(screen).setup().get().findViewById(R.id.listView), 1));
        }
        assertEquals(picked[0], SettingsUtil.getScreencastQuality(app));
        assertEquals(picked[1], SettingsUtil.getScreencastFps(app));
        assertEquals(picked[2], SettingsUtil.getScreencastSpeed(app));
        // Back on a new options screen, each label shows the value picked for its row.
        OptionScreencast back = Robolectric.buildActivity(OptionScreencast.class).setup().get();
        for (int i = 0; i < labels.length; i++) {
            assertEquals(picked[i], ((TextView) back.findViewById(labels[i])).getText().toString());
        }

        // Menu item 5 opens the tcpdump options, whose field must show the stored arguments.
        OptionTcpdump tcpdump = open(this, 5, OptionTcpdump.class);
        assertEquals(SettingsUtil.getTcpdumpContent(app),
                ((EditText) tcpdump.findViewById(R.id.editContent)).getText().toString());
    }

    /** Root and VPN branches of the function screen, and the refusals that uncheck a box. */
    @Test
    public void functionScreenConsentAndRefusals() {
        login();
        FunctionActivity_ screen = Robolectric.buildActivity(FunctionActivity_.class).setup().get();
        // VPN consent granted: the VPN capture is on and the box shows it.
        shadowOf(screen).callOnActivityResult(1, Activity.RESULT_OK, null);
        assertTrue(SettingsUtil.isVpnTcpdumpEnabled(app));
        // The rebuilt screen checks the tcpdump box from the stored VPN capture.
        screen = Robolectric.buildActivity(FunctionActivity_.class).setup().get();
        CheckBox tcpdump = (CheckBox) screen.findViewById(R.id.cbTcpdump);
        assertTrue(tcpdump.isChecked());
        // Refused: the VPN capture is off and the box unchecks, storing tcpdump off.
        shadowOf(screen).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
        assertFalse(SettingsUtil.isVpnTcpdumpEnabled(app));
        assertFalse(SettingsUtil.isTcpdumpEnabled(app));
        assertFalse(tcpdump.isChecked());

        // Voice input cancelled in its dialog: box unchecked, flag off.
        click(screen, R.id.layVoiceInput);
        press((AlertDialog) ShadowAlertDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(((CheckBox) screen.findViewById(R.id.cbVoiceInput)).isChecked());
        assertFalse(SettingsUtil.isVoiceInputEnabled(app));
    }

    /**
     * Settings that reach what they set: the share prompt, start-up at boot, the tcpdump option, the
     * stored shake threshold, the packet capture without root, the speed row. This sandbox is new,
     * as a new process is, and its service package runs on Robolectric's clock.
     */
    @Test
    @Config(instrumentedPackages = "com.tencent.bugly.service")
    public void storedSettingsReachWhatTheySet() throws Exception {
        // Before start-up is turned on, a boot broadcast must not start the float service.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertFalse("start-up is off", services(false).contains(FloatViewService.class.getName()));
        FunctionActivity_ screen = open(this, 3, FunctionActivity_.class);
        click(screen, R.id.layStartUp);
        // Drains the services started by the click, so the next call sees only what the second
        // boot started.
        services(false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(services(false).contains(FloatViewService.class.getName()));

        // The click disables the share prompt, so the finished upload below must raise no dialog.
        click(screen, R.id.layShareAlert);
        // A waiting report row with one image is made through the form test's helper, and the
        // upload service is started to send it.
        Upload row = ReportFormTest.report(app, "r1", "等待上传", true, "a.jpg");
        Robolectric.buildService(UploadService.class).create().startCommand(0, 1);
        // Waits until the row's stored result is the success text, then lets real and looper time
        // pass so a prompt posted after the upload would have shown.
        waitFor(() -> "上传成功".equals(DbUtils.create(app).findById(Upload.class, row.getId()).getResult()));
        Thread.sleep(200);
        ReportFormTest.idle(2000);
        assertNull("no share prompt after the upload", ShadowDialog.getLatestDialog());

        // The field shows the default arguments; the edit must outlive pause, stop and destroy,
        // and a new screen must show it.
        ActivityController<OptionTcpdump> option = Robolectric.buildActivity(OptionTcpdump.class).setup();
        EditText field = (EditText) option.get().findViewById(R.id.editContent);
        assertEquals("-i any -p -s 0", field.getText().toString());
        field.setText("-i lo port 8080");
        option.pause().stop().destroy();
        field = (EditText) Robolectric.buildActivity(OptionTcpdump.class).setup().get().findViewById(R.id.editContent);
        assertEquals("-i lo port 8080", field.getText().toString());
        // Starting and killing tcpdump logs the shell commands under the helper's class name; the
        // start command must carry the stored arguments ahead of -w.
        ShellCaptureHelper.getInstance().startTcpdump(app);
        ShellCaptureHelper.getInstance().killTcpdump(app);
        String commands = ServicesTest.logs(ShellCaptureHelper.class.getName());
        assertTrue(commands, commands.contains("tcpdump -i lo port 8080 -w "));

        // a change of 12 in 200 ms scores 600: over the stored 401, under the detector's own 950
        SettingsUtil.setShakeThreshold(app, 401);
        SensorManager sensors = (SensorManager) app.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        OptionCaptureShake shake = Robolectric.buildActivity(OptionCaptureShake.class).setup().get();
        Vibrator vibrator = (Vibrator) shake.getSystemService(Vibrator.class);
        // Values alternate 0 and 4 on all three axes, so each reading changes by 4 per axis, 12 in
        // all, with the clock moved 200 ms before each; at most ten readings are sent, stopping
        // once the vibrator runs.
        for (int i = 0; i < 10 && !shadowOf(vibrator).isVibrating(); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(200));
            float v = i % 2 == 0 ? 0f : 4f;
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {v, v, v}).build());
        }
        assertTrue(shadowOf(vibrator).isVibrating());

        // without root, a given VPN consent turns the VPN capture on (not the root one) and keeps it when the
        // screen is left; unticking stops it
        Field rootChecked = RootUtils.class.getDeclaredField("rootChecked");
        Field accessGiven = RootUtils.class.getDeclaredField("accessGiven");
        rootChecked.setAccessible(true);
        accessGiven.setAccessible(true);
        rootChecked.set(null, true); // asked, and refused
        accessGiven.set(null, false);
        try {
            // A null prepare result means consent needs no dialog, so the click turns the VPN
            // capture on at once.
            ShadowVpnService.setPrepareResult(null);
            ActivityController<FunctionActivity_> again = Robolectric.buildActivity(FunctionActivity_.class).setup();
            click(again.get(), R.id.layTcpdump);
            assertTrue(SettingsUtil.isVpnTcpdumpEnabled(app) && !SettingsUtil.isTcpdumpEnabled(app));
            // Pausing and resuming must keep the box checked from the VPN setting.
            again.pause().resume();
            assertTrue(((CheckBox) again.get().findViewById(R.id.cbTcpdump)).isChecked());
            // Started services are drained first, so the capture service seen after destroy was
            // started by leaving the screen.
            services(false);
            again.destroy();
            assertTrue(services(false).contains(PacketCaptureService.class.getName()));
            again = Robolectric.buildActivity(FunctionActivity_.class).setup();
            click(again.get(), R.id.layTcpdump);
            assertFalse(SettingsUtil.isVpnTcpdumpEnabled(app) || SettingsUtil.isTcpdumpEnabled(app));
            // Stopped services are drained first, so the stop seen after destroy comes from
            // leaving the screen with both captures off.
            services(true);
            again.destroy();
            assertTrue(services(true).contains(PacketCaptureService.class.getName()));
        } finally {
            // Only rootChecked is restored; with it false the root answer counts as not yet asked.
            rootChecked.set(null, false);
        }

        OptionScreencast screencast = Robolectric.buildActivity(OptionScreencast.class).setup().get();
        // The speed row's first child is its label.
        TextView label = (TextView) ((ViewGroup) screencast.findViewById(R.id.settings_screencast_speed)).getChildAt(0);
        assertTrue("the speed is the bit rate", label.getText().toString().contains("Mbit/s"));
    }

    // ---- helpers

    /** The services started (or stopped) since the last call. */
    private List<String> services(boolean stopped) {
        // Idles first so starts or stops posted to the main looper are recorded before the queue
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        // The shadow's queue is read until it returns null, so each call consumes what it reports
        // and a later call sees only newer entries.
        for (Intent i; (i = stopped ? shadowOf(app).getNextStoppedService() : shadowOf(app).getNextStartedService()) != null; ) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    /** Opens the screen from the launcher's menu item, as the user does. */
    static <T extends Activity> T open(AppTestBase test, int menuId, Class<T> screen) {
        // Logs in, opens the launcher and clicks the menu item; the started intent must target the
        // expected screen and is then used to build it, so extras put on it reach the screen.
        test.login();
        BuglyActivity_ launcher = Robolectric.buildActivity(BuglyActivity_.class).setup().get();
        shadowOf(launcher).clickMenuItem(menuId);
        Intent intent = test.nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Idles after the click so handlers posted to the main looper, such as dialogs or started
     * activities, have run before the caller asserts.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles after the press so the button's handler has run before the caller asserts.
     */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A ListView has no child rows until it is measured and laid out; after a fresh layout child
     * index equals adapter position as long as the rows fit in 1600 pixels.
     */
    static void clickItem(ListView list, int position) {
        layout(list);
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the view with id checkbox inside the row, so every list this is used on needs a row
     * layout holding that view.
     */
    static boolean isMarked(ListView list, int position) {
        layout(list);
        return ((CheckBox) list.getChildAt(position).findViewById(R.id.checkbox)).isChecked();
    }

    /**
     * Measures exactly 480 by 1600 and lays out at the origin, which creates the row children
     * without attaching the list to a window.
     */
    private static void layout(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }
}
