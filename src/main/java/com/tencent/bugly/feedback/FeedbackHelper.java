package com.tencent.bugly.feedback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.util2.SettingsUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts feedback to the feedback server as form fields content, type and the extra entries.
 */
public class FeedbackHelper {

    private static FeedbackHelper instance;

    /** Where the result of the next send is shown; null shows nothing. */
    private Context showContext;

    public static synchronized FeedbackHelper getInstance() {
        if (instance == null) {
            instance = new FeedbackHelper();
        }
        return instance;
    }

    /** Shows the result of the next sendFeedback as a toast in this context's application. */
    public void showFeedback(Context context) {
        this.showContext = context.getApplicationContext();
    }

    /** Sends on a thread of its own; the result is logged and, after showFeedback, shown. */
    public void sendFeedback(Context context, final String content, final String type, final Map extra) {
        final String url = SettingsUtil.serverUrl(context, "https://t.bugly.qq.com/api/feedback/");
        final Context show = showContext;
        showContext = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = post(url, content, type, extra);
                if (show != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(show, ok ? "反馈提交成功" : "反馈提交失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }, "FeedbackThread").start();
    }

    /** True when the server answers 200 with result "succeed". */
    private static boolean post(String url, String content, String type, Map extra) {
        try {
            StringBuilder body = new StringBuilder();
            body.append("content=").append(URLEncoder.encode(content, "UTF-8"));
            body.append("&type=").append(URLEncoder.encode(type, "UTF-8"));
            if (extra != null) {
                for (Object entry : extra.entrySet()) {
                    Map.Entry e = (Map.Entry) entry;
                    body.append('&').append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue() == null ? "" : String.valueOf(e.getValue()), "UTF-8"));
                }
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = code == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream()) {
                byte[] buffer = new byte[4096];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) answer.write(buffer, 0, n);
            }
            conn.disconnect();
            LogUtils.d("feedback: " + code + " " + answer.toString("UTF-8"));
            return code == HttpURLConnection.HTTP_OK && "succeed".equals(new JSONObject(answer.toString("UTF-8")).optString("result"));
        } catch (Exception e) {
            LogUtils.e(Log.getStackTraceString(e));
            return false;
        }
    }
}
