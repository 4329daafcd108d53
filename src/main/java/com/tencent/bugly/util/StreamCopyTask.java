package com.tencent.bugly.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class StreamCopyTask extends CloseableTask {

    final HttpRequest transfer;
    final InputStream input;
    final OutputStream output;

    StreamCopyTask(final HttpRequest transfer, final Closeable closeable,
            final boolean closeWhenFinished, final InputStream input,
            final OutputStream output) {
        super(closeable, closeWhenFinished);

        this.transfer = transfer;
        this.input = input;
        this.output = output;
    }

    /**
     * Copy stream from input to output
     *
     * @return request
     */
    public HttpRequest copyStream() throws IOException {
        // bytesCopied is added to, never reset here. The listener gets the running total after
        // each chunk, e.g. three 8192-byte reads report 8192, 16384, 24576.
        final byte[] buffer = new byte[transfer.bufferSize];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
            transfer.bytesCopied += read;
            transfer.progressListener.onProgress(transfer.bytesCopied, transfer.totalBytes);
        }
        return transfer;
    }

    @Override
    public Object compute() throws IOException {
        // Closing is left to CloseableTask.finish, which IoTask.call runs after this returns or
        // throws.
        return copyStream();
    }
}
