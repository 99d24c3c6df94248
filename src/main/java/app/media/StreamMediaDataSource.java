/*
 * Serves MediaDataSource reads from a SeekableStream. position records where the stream is, so
 * sequential reads skip the seek. After a failure position becomes -1, which forces the next read
 * to seek. The size is reported as unknown and close does nothing.
 */
package app.media;

import android.media.MediaDataSource;

import java.io.IOException;

public final class StreamMediaDataSource extends MediaDataSource {
    public final SeekableStream stream;
    /**
     * -1 after a failed read; otherwise the stream offset.
     */
    public long position;

    public StreamMediaDataSource(SeekableStream seekableStream) {
        this.stream = seekableStream;
    }

    @Override
    public final void close() {
    }

    // The size is reported as unknown.
    @Override
    public final long getSize() {
        return -1L;
    }

    @Override
    public final int readAt(long pos, byte[] buffer, int offset, int length) {
        if (length == 0) {
            return 0;
        }
        if (pos < 0L) {
            return -1;
        }
        try {
            if (this.position != pos) {
                // With position 100 and 50 bytes available, pos 150 or more returns -1; an unknown
                // position skips this check.
                if (this.position >= 0L && pos >= this.position + this.stream.input.available()) {
                    return -1;
                }
                this.stream.seek(pos);
                this.position = pos;
            }
            if (length > this.stream.input.available()) {
                // Clamping keeps the read within what the stream reports available.
                length = this.stream.input.available();
            }
            int i = this.stream.read(buffer, offset, length);
            if (i >= 0) {
                this.position += i;
                return i;
            }
        } catch (IOException e) {
        }
        // Reached on an IOException or a negative read result.
        this.position = -1L;
        return -1;
    }
}
