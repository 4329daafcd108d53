// Stand-in for the maker's messaging-app web page object (com.tencent.mm.sdk.openapi): the address
// a shared message links to.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
    public String webpageUrl;
}
