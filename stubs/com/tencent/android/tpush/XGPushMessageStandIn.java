// Stand-in for the maker's push message data (com.tencent.android.tpush): the fields a push
// broadcast carries (see XGPushBaseReceiver's extras), shared by the text message and the
// notification results.
package com.tencent.android.tpush;

import android.content.Intent;

abstract class XGPushMessageStandIn {
    private final long msgId;
    private final String title;
    private final String content;
    private final String customContent;

    XGPushMessageStandIn(Intent intent) {
        msgId = intent.getLongExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 0);
        title = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE);
        content = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT);
        customContent = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [msgId=" + msgId + ", title=" + title + ", content=" + content
                + ", customContent=" + customContent + "]";
    }
}
