package com.tencent.bugly.util2;

import com.lidroid.xutils.util.LogUtils;

import org.apache.http.Header;

final class ReportCallback extends com.a.a.a.g {

    @Override
    public void a(int statusCode, Header[] headers, byte[] bytes) {
        LogUtils.d("Daily：上报数据成功");
    }

    @Override
    public void a(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
        LogUtils.d("Daily：上报数据失败");
    }
}
