// Stand-in for the maker's QQ share listener (com.tencent.tauth): a() when cancelled, a(d) on an
// error, a(Object) with the response on success.
package com.tencent.tauth;

public interface b {
    void a();

    void a(d error);

    void a(Object response);
}
