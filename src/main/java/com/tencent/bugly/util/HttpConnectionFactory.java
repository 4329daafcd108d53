package com.tencent.bugly.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * Lets callers substitute how connections are opened. DEFAULT opens them directly through
 * URL.openConnection.
 */
public interface HttpConnectionFactory {
    /**
     * Default factory
     */
    public static HttpConnectionFactory DEFAULT = new DefaultHttpConnectionFactory();

    /**
     * Open connection to given URL.
     */
    public HttpURLConnection openConnection(URL url) throws IOException;

    /**
     * Open connection to given URL through given proxy.
     */
    public HttpURLConnection openConnection(URL url, Proxy proxy)
            throws IOException;
}
