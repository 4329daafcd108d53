/*
 * Reads and writes app settings in one private SharedPreferences file, with typed getter and
 * setter pairs per key. Every public accessor goes through the private prefs, get and put helpers,
 * so each read looks the file up by name and each write is committed before it returns. Some
 * public names read the same key as another accessor: float view and float capture, shake and
 * shake capture, silent mode and share alert disabled. Writing one of these changes the other.
 * serverUrl joins the stored server setting with a given URL so requests can go to another host.
 */
package com.tencent.bugly.util2;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.bugly.R;

/**
 * All app settings in the private "bugly_settings" preferences file. Names that stand for one
 * setting share one key. Choice settings store the label text of the chosen item, because the
 * option screens match the stored value against their labels.
 */
public class SettingsUtil {
    /**
     * File name passed to getSharedPreferences; changing it would leave every stored value behind
     * in the old file.
     */
    private static final String PREFS = "bugly_settings";

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * def is returned only when the key was never written, which is how each public getter sets
     * its default. A key written with another type makes the SharedPreferences getter throw
     * ClassCastException, so each key must keep one type.
     */
    private static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        // commit() writes synchronously, so a read straight after, as the tests do, sees the new
        // value; its success result is dropped here and in the other put helpers.
        prefs(context).edit().putBoolean(key, value).commit();
    }

    private static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    private static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    private static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    private static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    // login
    public static String getUsername(Context context) { return getString(context, "username", ""); }
    /**
     * Login values all read as an empty string until set; the tests show project fetches failing
     * while the account or token is empty.
     */
    public static void setUsername(Context context, String value) { putString(context, "username", value); }
    public static String getAccount(Context context) { return getString(context, "account", ""); }
    public static void setAccount(Context context, String value) { putString(context, "account", value); }
    public static String getToken(Context context) { return getString(context, "token", ""); }
    public static void setToken(Context context, String value) { putString(context, "token", value); }
    public static String getNickname(Context context) { return getString(context, "nickname", ""); }
    public static void setNickname(Context context, String value) { putString(context, "nickname", value); }
    /** "token" or "wx"; empty until a login. */
    public static String getLoginType(Context context) { return getString(context, "login_type", ""); }
    public static void setLoginType(Context context, String value) { putString(context, "login_type", value); }
    /**
     * Setters only: this class never reads task_logged_in or initialized back.
     */
    public static void setTaskLoggedIn(Context context, boolean value) { putBoolean(context, "task_logged_in", value); }
    public static void setInitialized(Context context, boolean value) { putBoolean(context, "initialized", value); }

    // what's new
    public static boolean isWhatsNewShown(Context context) { return getBoolean(context, "whats_new_shown", false); }
    /**
     * Reads false until set.
     */
    public static void setWhatsNewShown(Context context, boolean value) { putBoolean(context, "whats_new_shown", value); }

    // server
    public static String getServerUrl(Context context) { return getString(context, "server_url", ""); }
    /**
     * Stored exactly as given, trailing slash included; serverUrl strips the slash when it uses
     * the value.
     */
    public static void setServerUrl(Context context, String value) { putString(context, "server_url", value); }

    /**
     * Returns url unchanged while no server is set, else url with its scheme://host[:port]
     * replaced by the setting; the path stays.
     */
    public static String serverUrl(Context context, String url) {
        String server = getServerUrl(context);
        // Null or empty means no override, so the URL passes through unchanged.
        if (server == null || server.length() == 0) {
            return url;
        }
        // Only one trailing slash is dropped, so the joined result has a single slash before the
        // path.
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        // start is -1 for a URL without "://", and the search for the path then begins at index 0.
        int start = url.indexOf("://");
        int slash = url.indexOf('/', start < 0 ? 0 : start + 3);
        // With no slash after the host, only the server is returned, so a query directly after the
        // host is dropped too.
        return server + (slash < 0 ? "" : url.substring(slash));
    }

    // report form
    public static void saveNotify(Context context, String value) { putString(context, "notify", value); }
    public static String getNotify(Context context) { return getString(context, "notify", ""); }
    public static String getPriority(Context context) { return getString(context, "priority", ""); }
    public static void setPriority(Context context, String value) { putString(context, "priority", value); }
    public static String getSeverity(Context context) { return getString(context, "severity", ""); }
    public static void setSeverity(Context context, String value) { putString(context, "severity", value); }
    public static String getTapdProjectName(Context context) { return getString(context, "tapd_project_name", ""); }
    public static void setTapdProjectName(Context context, String value) { putString(context, "tapd_project_name", value); }
    /**
     * The pretty names are written here but never read back by this class.
     */
    public static void setTapdPrettyName(Context context, String value) { putString(context, "tapd_pretty_name", value); }
    public static String getTaskProjectName(Context context) { return getString(context, "task_project_name", ""); }
    public static void setTaskProjectName(Context context, String value) { putString(context, "task_project_name", value); }
    public static void setTaskPrettyName(Context context, String value) { putString(context, "task_pretty_name", value); }

    // functions
    public static boolean isNotificationEnabled(Context context) { return getBoolean(context, "notification", true); }
    /** No share prompt after an upload: the share alert box unticked. */
    public static boolean isSilentMode(Context context) { return isShareAlertDisabled(context); }
    /**
     * The notification toggle above reads true until set; every toggle from here to the end of
     * this group reads false.
     */
    public static boolean isStartUpEnabled(Context context) { return getBoolean(context, "start_up", false); }
    public static void setStartUpEnabled(Context context, boolean value) { putBoolean(context, "start_up", value); }
    /**
     * isSilentMode reads this same key, so setting it true also turns silent mode on.
     */
    public static boolean isShareAlertDisabled(Context context) { return getBoolean(context, "share_alert_disabled", false); }
    public static void setShareAlertDisabled(Context context, boolean value) { putBoolean(context, "share_alert_disabled", value); }
    public static boolean isVoiceInputEnabled(Context context) { return getBoolean(context, "voice_input", false); }
    public static void setVoiceInputEnabled(Context context, boolean value) { putBoolean(context, "voice_input", value); }
    public static boolean isCaptureEnabled(Context context) { return getBoolean(context, "capture", false); }
    public static void setCaptureEnabled(Context context, boolean value) { putBoolean(context, "capture", value); }
    public static boolean isLogcatEnabled(Context context) { return getBoolean(context, "logcat", false); }
    public static void setLogcatEnabled(Context context, boolean value) { putBoolean(context, "logcat", value); }
    public static boolean isTcpdumpEnabled(Context context) { return getBoolean(context, "tcpdump", false); }
    public static void setTcpdumpEnabled(Context context, boolean value) { putBoolean(context, "tcpdump", value); }
    public static boolean isVpnTcpdumpEnabled(Context context) { return getBoolean(context, "vpn_tcpdump", false); }
    public static void setVpnTcpdumpEnabled(Context context, boolean value) { putBoolean(context, "vpn_tcpdump", value); }
    /** The tcpdump parameters; the default is what the capture always ran with. */
    public static String getTcpdumpContent(Context context) { return getString(context, "tcpdump_content", "-i any -p -s 0"); }
    /**
     * The default applies only to an absent key; a stored empty string is returned as empty.
     */
    public static void setTcpdumpContent(Context context, String value) { putString(context, "tcpdump_content", value); }
    public static boolean isScreenRecordEnabled(Context context) { return getBoolean(context, "screen_record", false); }
    public static void setScreenRecordEnabled(Context context, boolean value) { putBoolean(context, "screen_record", value); }
    public static boolean isAltScreenRecordEnabled(Context context) { return getBoolean(context, "alt_screen_record", false); }
    public static void setAltScreenRecordEnabled(Context context, boolean value) { putBoolean(context, "alt_screen_record", value); }

    // capture
    public static boolean isFloatCaptureEnabled(Context context) { return getBoolean(context, "float_capture", true); }
    /**
     * Alias of isFloatCaptureEnabled: both read float_capture, default true, and setFloatCapture
     * changes both.
     */
    public static boolean isFloatViewEnabled(Context context) { return isFloatCaptureEnabled(context); }
    public static void setFloatCapture(Context context, boolean value) { putBoolean(context, "float_capture", value); }
    public static boolean isShakeCaptureEnabled(Context context) { return getBoolean(context, "shake_capture", false); }
    /**
     * Alias of isShakeCaptureEnabled on shake_capture, default false.
     */
    public static boolean isShakeEnabled(Context context) { return isShakeCaptureEnabled(context); }
    public static void setShakeCapture(Context context, boolean value) { putBoolean(context, "shake_capture", value); }
    /** The ShakeDetector's own default, 950. */
    public static int getShakeThreshold(Context context) { return getInt(context, "shake_threshold", 950); }
    /**
     * No range check: any int is stored as given.
     */
    public static void setShakeThreshold(Context context, int value) { putInt(context, "shake_threshold", value); }
    /**
     * The default is the medium option's label, read from resources on each call, which matches
     * the label form the option screens store.
     */
    public static String getCaptureLevel(Context context) { return getString(context, "capture_level", context.getString(R.string.settings_option_medium)); }
    public static void setCaptureLevel(Context context, String value) { putString(context, "capture_level", value); }

    // logcat
    public static String getLogcatMode(Context context) { return getString(context, "logcat_mode", context.getString(R.string.settings_option_logcat_mode_system)); }
    public static void saveLogcatMode(Context context, String value) { putString(context, "logcat_mode", value); }
    /**
     * Of the four logcat buffers only main reads true until set.
     */
    public static boolean isMainBufferEnabled(Context context) { return getBoolean(context, "buffer_main", true); }
    public static void saveLogcatBufferMain(Context context, boolean value) { putBoolean(context, "buffer_main", value); }
    public static boolean isSystemBufferEnabled(Context context) { return getBoolean(context, "buffer_system", false); }
    public static void saveLogcatBufferSystem(Context context, boolean value) { putBoolean(context, "buffer_system", value); }
    public static boolean isEventsBufferEnabled(Context context) { return getBoolean(context, "buffer_events", false); }
    public static void saveLogcatBufferEvents(Context context, boolean value) { putBoolean(context, "buffer_events", value); }
    public static boolean isRadioBufferEnabled(Context context) { return getBoolean(context, "buffer_radio", false); }
    public static void saveLogcatBufferRadio(Context context, boolean value) { putBoolean(context, "buffer_radio", value); }

    // screencast
    public static String getScreencastQuality(Context context) { return getString(context, "screencast_quality", context.getString(R.string.settings_option_screencast_qualy_normal)); }
    public static void saveScreencastQuality(Context context, String value) { putString(context, "screencast_quality", value); }
    public static String getScreencastFps(Context context) { return getString(context, "screencast_fps", context.getString(R.string.settings_option_screencast_fps_15)); }
    public static void saveScreencastFps(Context context, String value) { putString(context, "screencast_fps", value); }
    public static String getScreencastSpeed(Context context) { return getString(context, "screencast_speed", context.getString(R.string.settings_option_screencast_speed_0)); }
    public static void saveScreencastSpeed(Context context, String value) { putString(context, "screencast_speed", value); }

    // counts
    public static int getPostTipCount(Context context) { return getInt(context, "post_tip_count", 0); }
    public static int getGuideShowCount(Context context) { return getInt(context, "guide_show_count", 0); }
    public static void setGuideShowCount(Context context, int value) { putInt(context, "guide_show_count", value); }
}
