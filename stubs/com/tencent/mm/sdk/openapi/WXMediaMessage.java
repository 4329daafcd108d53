// Stand-in for the maker's messaging-app message (com.tencent.mm.sdk.openapi): title, description,
// thumbnail bytes and the shared web page.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public WXWebpageObject mediaObject;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
