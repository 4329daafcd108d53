// Stand-in for xUtils' HttpUtils: sends a form request with HttpURLConnection on a background
// thread and delivers the answer to the RequestCallBack on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private static final int TIMEOUT_MS = 15000;

    /** POST sends the params as the form body; GET appends them to the url as the query. */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack callBack) {
        // Unlike xUtils, whose send returns an HttpHandler the caller can cancel, this stub
        // returns nothing. It also calls only onSuccess or onFailure on the callback, never
        // onStart or onLoading.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String form = params == null ? "" : params.toFormString();
                HttpURLConnection conn = null;
                try {
                    boolean post = method == HttpRequest.HttpMethod.POST;
                    String target = post || form.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + form;
                    conn = (HttpURLConnection) new URL(target).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    conn.setRequestMethod(method.name());
                    if (post) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(form.getBytes("UTF-8"));
                        out.close();
                    }
                    final int code = conn.getResponseCode();
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                        in.close();
                    }
                    final String text = body.toString("UTF-8");
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (code < 300) callBack.onSuccess(new ResponseInfo(code, text));
                            else callBack.onFailure(new HttpException(code, "HTTP " + code, null), text);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(0, e.toString(), e), e.toString());
                        }
                    });
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();
    }
}
