// Stand-in for the maker's QQ share error (com.tencent.tauth): a code (a) and a message (b).
package com.tencent.tauth;

public class d {
    public final int a;
    public final String b;

    public d(int code, String message) {
        this.a = code;
        this.b = message;
    }

    @Override
    public String toString() {
        return "errorCode: " + a + ", errorMsg: " + b;
    }
}
