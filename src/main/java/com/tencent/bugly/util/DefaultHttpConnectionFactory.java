package com.tencent.bugly.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

final class DefaultHttpConnectionFactory implements HttpConnectionFactory {
    @Override
    public HttpURLConnection openConnection(URL url) throws IOException {
        // The cast throws ClassCastException for a URL whose scheme does not yield an
        // HttpURLConnection, such as file:.
        return (HttpURLConnection) url.openConnection();
    }

    @Override
    public HttpURLConnection openConnection(URL url, Proxy proxy)
            throws IOException {
        return (HttpURLConnection) url.openConnection(proxy);
    }
}
