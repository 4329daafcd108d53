package com.tencent.bugly.util;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public abstract class CloseableTask extends IoTask {
    private final Closeable closeable;
    private final boolean closeWhenFinished;

    protected CloseableTask(final Closeable closeable,
            final boolean closeWhenFinished) {
        this.closeable = closeable;
        this.closeWhenFinished = closeWhenFinished;
    }

    @Override
    protected void finish() throws IOException {
        // Flushing comes before closing, and a flush failure propagates in both modes.
        final Closeable closeable = this.closeable;
        if (closeable instanceof Flushable)
            ((Flushable) closeable).flush();
        // With closeWhenFinished false a close failure propagates. With it true the failure is
        // ignored.
        if (!closeWhenFinished) {
            closeable.close();
            return;
        }

        try {
            closeable.close();
        } catch (IOException ignored) {
            // Ignored when closing
        }
    }
}
