package app.diskcache;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Collects the bytes of a line that spans more than one buffer fill.
 */
public final class LineBuffer extends ByteArrayOutputStream {
    public final LineReader owner;

    public LineBuffer(LineReader lineReader, int i) {
        super(i);
        this.owner = lineReader;
    }

    @Override
    public final String toString() {
        // Only the last byte is checked, because the newline itself is never written here. For
        // example, "ab\r" becomes "ab".
        int count = this.count;
        if (count > 0) {
            byte[] buffer = this.buf;
            // Drop a trailing carriage return.
            if (buffer[count - 1] == 13) {
                count--;
            }
        }
        try {
            return new String(this.buf, 0, count, this.owner.charset.name());
        } catch (UnsupportedEncodingException e) {
            // LineReader accepts only StandardCharsets.UTF_8, so the charset name is expected to resolve.
            throw new AssertionError(e);
        }
    }
}
