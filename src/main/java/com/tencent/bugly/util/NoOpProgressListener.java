/*
 * Progress listener whose callback ignores every report; it backs ProgressListener.NO_OP.
 */
package com.tencent.bugly.util;

final class NoOpProgressListener implements ProgressListener {
    @Override
    public void onProgress(long copiedBytes, long totalBytes) {
    }
}
