package com.tencent.bugly.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A multipart/form-data POST over HttpURLConnection. Fields and files are collected first and the
 * request is sent on the first isOk(), code() or body(), so the timeouts may be set after them.
 * I/O failures come out as WrappedIOException.
 */
public class HttpRequest {
    public static final String CHARSET_UTF8 = "UTF-8";
    private static final String BOUNDARY = "00content0boundary00";

    /**
     * Read by StreamCopyTask: chunk size, running count of copied bytes, bytes of all files, and
     * the listener told after each chunk.
     */
    int bufferSize = 8192;
    long bytesCopied;
    long totalBytes;
    ProgressListener progressListener = ProgressListener.NO_OP;

    private final URL url;
    private final List<String[]> fields = new ArrayList<String[]>();
    private final List<Object[]> files = new ArrayList<Object[]>();
    private int readTimeout;
    private int connectTimeout;
    private HttpURLConnection connection;
    private int code = -1;

    private HttpRequest(String url) {
        try {
            this.url = new URL(url);
        } catch (IOException e) {
            throw new WrappedIOException(e);
        }
    }

    public static HttpRequest post(String url) {
        return new HttpRequest(url);
    }

    /**
     * UTF-8 for a null or empty name, else the name unchanged.
     */
    public static String normalizeCharset(String charset) {
        return (charset != null && charset.length() > 0) ? charset : CHARSET_UTF8;
    }

    public HttpRequest addField(String name, String value) {
        fields.add(new String[] { name, value == null ? "" : value });
        return this;
    }

    public HttpRequest addFile(String name, String fileName, String contentType, File file) {
        files.add(new Object[] { name, fileName, contentType, file });
        totalBytes += file.length();
        return this;
    }

    public HttpRequest readTimeout(int timeout) {
        this.readTimeout = timeout;
        return this;
    }

    public HttpRequest connectTimeout(int timeout) {
        this.connectTimeout = timeout;
        return this;
    }

    public int code() {
        if (code == -1) {
            try {
                send();
                code = connection.getResponseCode();
            } catch (IOException e) {
                throw new WrappedIOException(e);
            }
        }
        return code;
    }

    public boolean isOk() {
        return code() == HttpURLConnection.HTTP_OK;
    }

    /**
     * The response text in the charset the server names, UTF-8 otherwise; the error body for an
     * error status.
     */
    public String body() {
        try {
            InputStream in = code() < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
            if (in == null)
                return "";
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new StreamCopyTask(this, in, true, in, out).call();
            return out.toString(normalizeCharset(charset(connection.getContentType())));
        } catch (IOException e) {
            throw new WrappedIOException(e);
        }
    }

    private static String charset(String contentType) {
        int i = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
        return i < 0 ? null : contentType.substring(i + "charset=".length()).split(";")[0].trim().replace("\"", "");
    }

    private void send() throws IOException {
        connection = HttpConnectionFactory.DEFAULT.openConnection(url);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setReadTimeout(readTimeout);
        connection.setConnectTimeout(connectTimeout);
        connection.setChunkedStreamingMode(bufferSize);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        CharsetOutputStream out = new CharsetOutputStream(connection.getOutputStream(), CHARSET_UTF8, bufferSize);
        try {
            for (String[] field : fields)
                out.writeString("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field[0]
                        + "\"\r\n\r\n" + field[1] + "\r\n");
            bytesCopied = 0;
            for (Object[] file : files) {
                out.writeString("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file[0]
                        + "\"; filename=\"" + file[1] + "\"\r\nContent-Type: " + file[2] + "\r\n\r\n");
                InputStream in = new FileInputStream((File) file[3]);
                new StreamCopyTask(this, in, true, in, out).call();
                out.writeString("\r\n");
            }
            out.writeString("--" + BOUNDARY + "--\r\n");
        } finally {
            out.close();
        }
    }
}
