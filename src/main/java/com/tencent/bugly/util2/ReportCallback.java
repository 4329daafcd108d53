/*
 * Response handler for the daily device upload that only logs success or failure; the status code
 * and body are not read.
 */
package com.tencent.bugly.util2;

import com.lidroid.xutils.util.LogUtils;

import org.apache.http.Header;

final class ReportCallback extends com.loopj.android.http.AsyncHttpResponseHandler {

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
        LogUtils.d("Daily：上报数据成功");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
        LogUtils.d("Daily：上报数据失败");
    }
}
