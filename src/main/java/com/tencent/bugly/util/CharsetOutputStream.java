package com.tencent.bugly.util;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

public class CharsetOutputStream extends BufferedOutputStream {
    private final CharsetEncoder encoder;

    /**
     * Create output stream with given capacity
     */
    public CharsetOutputStream(final OutputStream out,
            final String charset, final int size) {
        super(out, size);

        // Charset.forName throws for an unsupported name, so a bad charset fails at construction
        // rather than at write time.
        encoder = Charset.forName(HttpRequest.normalizeCharset(charset))
                .newEncoder();
    }

    /**
     * Write string encoded with the stream's charset
     *
     * @return this stream
     */
    public CharsetOutputStream writeString(final String cs)
            throws IOException {
        // A new encoder reports instead of replacing, so unmappable input throws
        // CharacterCodingException. Only bytes up to limit() are written because the backing array
        // can be longer.
        final ByteBuffer bytes = encoder.encode(CharBuffer.wrap(cs));
        super.write(bytes.array(), 0, bytes.limit());
        return this;
    }
}
