// Stand-in for xUtils' HttpRequest: only the HttpMethod choice that HttpUtils.send takes.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod { GET, POST }
}
