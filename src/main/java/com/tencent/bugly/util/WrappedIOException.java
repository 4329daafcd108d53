package com.tencent.bugly.util;

import java.io.IOException;

/**
 * Unchecked, so IoTask.call, which declares no checked exceptions, can pass an IOException on.
 */
public class WrappedIOException extends RuntimeException {

    public WrappedIOException(final IOException exception) {
        super(exception);
    }

    public IOException getIOException() {
        return (IOException) super.getCause();
    }

    @Override
    public Throwable getCause() {
        return getIOException();
    }
}
