/*
 * Callback for reporting bytes copied so far against a total, with a shared do-nothing instance.
 */
package com.tencent.bugly.util;

public interface ProgressListener {
    ProgressListener NO_OP = new NoOpProgressListener();

    void onProgress(long copiedBytes, long totalBytes);
}
