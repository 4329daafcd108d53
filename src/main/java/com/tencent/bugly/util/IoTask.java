package com.tencent.bugly.util;

import java.io.IOException;
import java.util.concurrent.Callable;

public abstract class IoTask implements Callable {

    protected IoTask() {
    }

    protected abstract Object compute() throws IOException;

    protected abstract void finish() throws IOException;

    @Override
    public Object call() {
        // set when compute() already failed, so a failure in finish() is not reported over it
        boolean ioFailed = false;
        try {
            return compute();
        } catch (final WrappedIOException e) {
            ioFailed = true;
            throw e;
        } catch (final IOException e) {
            ioFailed = true;
            throw new WrappedIOException(e);
        } finally {
            try {
                finish();
            } catch (final IOException e) {
                if (!ioFailed)
                    throw new WrappedIOException(e);
            }
        }
    }
}
