/*
 * Settings screen that mirrors stored feature flags (start-up, share alert, voice input, capture,
 * logcat, packet capture, screen recording) in check boxes and writes changes back through
 * SettingsUtil. onResume pulls every flag into its box, and each box change runs its
 * @CheckedChange handler. For the capture-style features, the handler first checks a precondition
 * such as root access, a readable log buffer or VPN consent. A failed check posts a code to
 * ToastHandler and unchecks the box, and that uncheck re-enters the same handler to clear the
 * stored flag. Packet capture without root goes through VpnService consent and finishes in
 * onActivityResult, while onClick turns row clicks into box toggles or option screens.
 */
package com.tencent.bugly.ui.view.menu;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.R;
import com.tencent.bugly.plugin.PluginManager;
import com.tencent.bugly.plugin.logcat.LogcatPlugin;
import com.tencent.bugly.ui.BaseActivity;
import com.tencent.bugly.ui.view.settings.OptionCapture;
import com.tencent.bugly.ui.view.settings.OptionLogcat;
import com.tencent.bugly.util2.DensityUtil;
import com.tencent.bugly.util2.RootUtils;
import com.tencent.bugly.util2.SettingsUtil;
import com.tencent.stat.StatService;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.settings_function)
public class FunctionActivity extends BaseActivity {
    @ViewById
    CheckBox startUpCheckBox;
    @ViewById
    CheckBox shareAlertCheckBox;

    /**
     * Capture and logcat each pair a box with an icon; their handlers show the icon and move the
     * box beside it while the feature is on.
     */
    @ViewById
    CheckBox captureCheckBox;
    @ViewById
    ImageView captureIcon;
    @ViewById
    CheckBox logcatCheckBox;
    @ViewById
    ImageView logcatIcon;
    @ViewById
    CheckBox voiceInputCheckBox;
    @ViewById
    CheckBox tcpdumpCheckBox;
    @ViewById
    CheckBox screencastCheckBox;

    /**
     * Handlers post the code fields below to this, and ToastHandler turns each code into a long
     * toast.
     */
    private Handler toastHandler;
    /**
     * Codes matched by ToastHandler's switch: 0 is no root, 1 is logcat unavailable, and 2 and 3
     * are tips for packet capture and screen recording.
     */
    private final int codeNoRoot = 0;
    private final int codeNoLogcat = 1;
    private final int codeTcpdumpTip = 2;
    private final int codeScreenRecordTip = 3;

    /**
     * Builds wrap-content params that are centred vertically and have only a right margin of right
     * dp, converted to pixels by DensityUtil. Callers then add the horizontal rule, either LEFT_OF
     * the icon or ALIGN_PARENT_RIGHT.
     */
    private RelativeLayout.LayoutParams createToggleParams(int right)
    {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, DensityUtil.dip2px(this, right), 0);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        return layoutParams;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings_function);
        // Must exist before onResume, because updateCheckStates can fire handlers whose failure
        // paths post to it.
        toastHandler = new ToastHandler(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Initialises PluginManager as the screen closes, after the toggles here have written
        // their flags.
        PluginManager.init(getBaseContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading on every resume picks up flags that changed while the screen was hidden.
        updateCheckStates();
    }

    /**
     * setChecked fires the box's handler only when the state actually changes. For capture,
     * logcat, voice input and screen recording, the handler's already-enabled check then skips
     * dialogs and root checks, leaving only the layout update.
     */
    private void updateCheckStates()
    {
        if(SettingsUtil.isStartUpEnabled(this)){
            startUpCheckBox.setChecked(true);
        }
        else{
            startUpCheckBox.setChecked(false);
        }

        // Inverted flag: the box shows alerts as on when the stored disabled flag is false.
        if(!SettingsUtil.isShareAlertDisabled(this)){
            shareAlertCheckBox.setChecked(true);
        }
        else{
            shareAlertCheckBox.setChecked(false);
        }

        if(SettingsUtil.isVoiceInputEnabled(this)){
            voiceInputCheckBox.setChecked(true);
        }
        else{
            voiceInputCheckBox.setChecked(false);
        }


        if(SettingsUtil.isCaptureEnabled(this)){
            captureCheckBox.setChecked(true);
        }
        else{
            captureCheckBox.setChecked(false);
        }

        if(SettingsUtil.isLogcatEnabled(this)){
            logcatCheckBox.setChecked(true);
        }
        else{
            logcatCheckBox.setChecked(false);
        }

        // One box covers both capture modes; it is checked when either the root flag or the VPN
        // flag is set.
        boolean isTcpdumpChecked = SettingsUtil.isTcpdumpEnabled(this) || SettingsUtil.isVpnTcpdumpEnabled(this);
        if(isTcpdumpChecked){
            tcpdumpCheckBox.setChecked(true);
        }
        else{
            tcpdumpCheckBox.setChecked(false);
        }

        // Likewise checked when either screen-record flag is set.
        boolean isScreencastChecked = SettingsUtil.isScreenRecordEnabled(this) || SettingsUtil.isAltScreenRecordEnabled(this);
        if(isScreencastChecked){
            screencastCheckBox.setChecked(true);
        }
        else{
            screencastCheckBox.setChecked(false);
        }
    }

    @org.androidannotations.annotations.CheckedChange(R.id.startUpCheckBox)
    void onStartUpToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            SettingsUtil.setStartUpEnabled(getBaseContext(), true);
        } else {
            SettingsUtil.setStartUpEnabled(getBaseContext(), false);
        }
    }

    /**
     * Turning the box on shows a confirm dialog instead of saving. VoiceInputConfirmListener
     * stores the flag, while VoiceInputCancelListener unchecks the box, which re-enters here with
     * false and stores it off. When the flag is already on, nothing happens.
     */
    @org.androidannotations.annotations.CheckedChange(R.id.voiceInputCheckBox)
    void onVoiceInputToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if(!SettingsUtil.isVoiceInputEnabled(getBaseContext())){
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("该功能使用微信语音开放平台，目前尚不稳定，真的要开启吗？")
                        .setPositiveButton("确定", new VoiceInputConfirmListener(this))
                        .setNegativeButton("取消", new VoiceInputCancelListener(this))
                        .create();
                // Without this, back could dismiss the dialog with neither listener running,
                // leaving the box checked while the flag stays off.
                dialog.setCancelable(false);
                dialog.show();
            }
        } else {
            SettingsUtil.setVoiceInputEnabled(getBaseContext(), false);
        }
    }

    /**
     * Box state is the inverse of the stored flag, so checked saves disabled as false.
     */
    @org.androidannotations.annotations.CheckedChange(R.id.shareAlertCheckBox)
    void onShareAlertToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            SettingsUtil.setShareAlertDisabled(getBaseContext(), false);
        } else {
            SettingsUtil.setShareAlertDisabled(getBaseContext(), true);
        }
    }

    /**
     * Enabling needs root, but the stored-flag guard skips the root check when the box is only
     * being restored. Example with no root: toast code 0 is posted, and setChecked(false)
     * re-enters with false, which hides the icon, re-anchors the box and stores false. The return
     * then stops the outer call from showing the icon.
     */
    @org.androidannotations.annotations.CheckedChange(R.id.captureCheckBox)
    void onCaptureToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if(!SettingsUtil.isCaptureEnabled(getBaseContext())) {
                if (!RootUtils.checkRootAccess(true)) {
                    toastHandler.sendEmptyMessage(codeNoRoot);
                    captureCheckBox.setChecked(false);
                    return;
                } else {
                    SettingsUtil.setCaptureEnabled(getBaseContext(), true);
                }
            }

            // On state: the icon is visible and the box sits left of it with a 10 dp right margin.
            captureIcon.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = createToggleParams(10);
            params.addRule(RelativeLayout.LEFT_OF, captureIcon.getId());
            captureCheckBox.setLayoutParams(params);
        } else {
            // Off state: the icon is gone, the box moves to the parent's right edge with a 15 dp
            // margin, and the flag is cleared.
            captureIcon.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = createToggleParams(15);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            captureCheckBox.setLayoutParams(params);
            SettingsUtil.setCaptureEnabled(getBaseContext(), false);
        }
    }

    /**
     * Same shape as onCaptureToggled, but a log-buffer check runs before the root check. A failure
     * of either posts its toast code and unchecks the box, whose re-entry stores false.
     */
    @org.androidannotations.annotations.CheckedChange(R.id.logcatCheckBox)
    void onLogcatToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if(!SettingsUtil.isLogcatEnabled(getBaseContext())) {
                if(!LogcatPlugin.isLogBufferAvailable()){
                    toastHandler.sendEmptyMessage(codeNoLogcat);
                    logcatCheckBox.setChecked(false);
                    return;
                }

                if (!RootUtils.checkRootAccess(true)) {
                    toastHandler.sendEmptyMessage(codeNoRoot);
                    logcatCheckBox.setChecked(false);
                    return;
                }else{
                    SettingsUtil.setLogcatEnabled(getBaseContext(), true);
                }
            }

            logcatIcon.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = createToggleParams(10);
            params.addRule(RelativeLayout.LEFT_OF, logcatIcon.getId());
            logcatCheckBox.setLayoutParams(params);
        } else {
            logcatIcon.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = createToggleParams(15);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            logcatCheckBox.setLayoutParams(params);
            SettingsUtil.setLogcatEnabled(getBaseContext(), false);
        }
    }

    /**
     * With root, the root capture flag is stored. Without root, API 14+ asks for VPN consent, and
     * older devices get the no-root toast and an unchecked box. The guard looks only at the root
     * flag.
     */
    @org.androidannotations.annotations.CheckedChange(R.id.tcpdumpCheckBox)
    void onTcpdumpToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if(!SettingsUtil.isTcpdumpEnabled(getBaseContext())) {
                if (RootUtils.checkRootAccess(true)) {
                    // support root
                    SettingsUtil.setTcpdumpEnabled(getBaseContext(), true);
                    // Usage event for switching packet capture on; the VPN branch sends the same
                    // event before consent is known.
                    StatService.trackCustomEvent(this, "func_tcpdump");
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // support none-root
                    try{
                        // VpnService exists from API 14, hence the version check; request code 1
                        // is what onActivityResult matches.
                        Intent intent = VpnService.prepare(getBaseContext());
                        startActivityForResult(intent, 1);
                    }catch(Exception e){
                        // prepare gives null once consent was given, and starting null throws:
                        // the VPN capture is on.
                        LogUtils.e(Log.getStackTraceString(e));
                        SettingsUtil.setVpnTcpdumpEnabled(getBaseContext(), true);
                    }
                    StatService.trackCustomEvent(this, "func_tcpdump");
                } else {
                    toastHandler.sendEmptyMessage(codeNoRoot);
                    tcpdumpCheckBox.setChecked(false);
                    return;
                }
            }
        } else {
            // Both capture flags are cleared so that updateCheckStates shows the box unchecked.
            SettingsUtil.setTcpdumpEnabled(getBaseContext(), false);
            SettingsUtil.setVpnTcpdumpEnabled(getBaseContext(), false);
        }
    }

    @org.androidannotations.annotations.CheckedChange(R.id.screencastCheckBox)
    void onScreencastToggled(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            // Both flags are checked, so a box restored for either one skips the root and version
            // checks.
            if(!SettingsUtil.isScreenRecordEnabled(getBaseContext()) && !SettingsUtil.isAltScreenRecordEnabled(getBaseContext())) {
                if (RootUtils.checkRootAccess(true)) {
                    // Below KitKat (API 19), no flag is saved, and both buttons of the notice
                    // dialog uncheck the box, which clears both flags.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        SettingsUtil.setScreenRecordEnabled(getBaseContext(), true);
                        StatService.trackCustomEvent(this, "func_screen_record");
                    } else {
                        AlertDialog dialog = new AlertDialog.Builder(this)
                                .setTitle("提示")
                                .setMessage("该功能只能在Android 4.4以上系统使用！")
                                .setPositiveButton("确定", new ScreencastConfirmListener(this))
                                .setNegativeButton("取消", new ScreencastCancelListener(this))
                                .create();
                        // Not cancelable, so the box leaves this state only through a button that
                        // unchecks it.
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                } else {
                    // No root: the no-root toast is posted, and the uncheck re-enters with false,
                    // clearing both record flags.
                    toastHandler.sendEmptyMessage(codeNoRoot);
                    screencastCheckBox.setChecked(false);
                    return;
                }
            }
        } else {
            SettingsUtil.setScreenRecordEnabled(getBaseContext(), false);
            SettingsUtil.setAltScreenRecordEnabled(getBaseContext(), false);
        }
    }

    /**
     * Only request 1, sent from onTcpdumpToggled, is handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("resultCode: " + resultCode);
        switch (requestCode) {
            case 1:
                // Consent stores the VPN flag. Refusal clears it and unchecks the box, which runs
                // onTcpdumpToggled with false and clears the root flag too.
                if(resultCode == RESULT_OK) {
                    SettingsUtil.setVpnTcpdumpEnabled(this, true);
                } else {
                    SettingsUtil.setVpnTcpdumpEnabled(this, false);
                    tcpdumpCheckBox.setChecked(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Plain rows toggle their box, which fires its handler as a tap would. The capture and logcat
     * rows open their option screens when already on, so from those rows the features can only be
     * switched on.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layStartUp: {
                startUpCheckBox.toggle();
                break;
            }
            case R.id.layShareAlert: {
                shareAlertCheckBox.toggle();
                break;
            }
            case R.id.layVoiceInput: {
                voiceInputCheckBox.toggle();
                break;
            }
            case R.id.layCapture: {
                if(captureCheckBox.isChecked()){
                    startActivity(new Intent(this, OptionCapture.class));
                }
                else{
                    captureCheckBox.toggle();
                }
                break;
            }
            case R.id.layLogcat: {
                if(logcatCheckBox.isChecked()){
                    startActivity(new Intent(this, OptionLogcat.class));
                }
                else{
                    logcatCheckBox.toggle();
                }
                break;
            }
            case R.id.layTcpdump: {
                tcpdumpCheckBox.toggle();
                break;
            }
            case R.id.layScreencast:
                screencastCheckBox.toggle();
                break;
            default:
                break;
        }
    }
}
