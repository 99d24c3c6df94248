package app.media;

import java.io.IOException;
import java.io.InputStream;

/**
 * androidx.exifinterface's seekable ByteOrderedDataInput (private inside ExifInterface, so not
 * reachable from here): the stream is marked at its start, and a seek backwards resets to that mark.
 */
public final class SeekableStream extends ByteOrderedDataInput {

    public SeekableStream(InputStream inputStream) {
        super(inputStream);
        if (!inputStream.markSupported()) {
            throw new IllegalArgumentException("Cannot create SeekableStream with stream that does not support mark/reset");
        }
        this.input.mark(Integer.MAX_VALUE);
    }

    public final void seek(long target) throws IOException {
        if (this.position > target) {
            this.position = 0;
            this.input.reset();
        } else {
            target -= this.position;
        }
        skipFully((int) target);
    }
}
