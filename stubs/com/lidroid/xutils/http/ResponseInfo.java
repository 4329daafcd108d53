// Stand-in for xUtils' ResponseInfo: the answer HttpUtils hands to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

public class ResponseInfo {
    public final int statusCode;
    /** The response body as text. */
    public final String result;

    public ResponseInfo(int statusCode, String result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
