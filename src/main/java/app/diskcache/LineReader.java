/*
 * Reads UTF-8 text lines from a file stream through an 8192-byte buffer in which pos..end marks
 * the bytes not yet read. readLine first looks for a newline among the buffered bytes and returns
 * that slice. A line that runs past the buffer is gathered in a LineBuffer across refills. close
 * drops the buffer, which makes later readLine calls fail. Both methods lock on the input stream,
 * so a read and a close never overlap.
 */
package app.diskcache;

import java.io.Closeable;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class LineReader implements Closeable {
    public final Charset charset;
    public byte[] buffer;
    public final InputStream inputStream;
    public int end;
    public int pos;

    public LineReader(FileInputStream inputStream, Charset charset) {
        // A null charset fails at once, before any field is set.
        if (charset == null) {
            throw null;
        }
        // Any charset other than UTF-8 is rejected, which is why LineBuffer.toString can treat its
        // encoding error as impossible.
        if (charset.equals(StandardCharsets.UTF_8)) {
            this.inputStream = inputStream;
            this.charset = charset;
            this.buffer = new byte[8192];
        } else {
            throw new IllegalArgumentException("Unsupported encoding");
        }
    }

    public final String readLine() throws IOException {
        synchronized (this.inputStream) {
            byte[] buf = this.buffer;
            if (buf != null) {
                // The buffer is refilled only when all its bytes have been read. End of stream
                // raises EOFException, so a final line without a newline is never returned.
                if (this.pos >= this.end) {
                    InputStream inputStream = this.inputStream;
                    int length = buf.length;
                    int read = inputStream.read(buf, 0, length);
                    if (read == -1) {
                        throw new EOFException();
                    }
                    this.pos = 0;
                    this.end = read;
                }
                for (int newline = this.pos; newline != this.end; newline++) {
                    if (this.buffer[newline] == 10) {
                        int start = this.pos;
                        int lineEnd = newline;
                        // A carriage return just before the newline is cut off. For "ab\r\n" with
                        // pos 0, the newline is at 3 and lineEnd drops to 2, giving "ab" with pos
                        // moving to 4. An empty line skips the check.
                        if (newline != start) {
                            int beforeNewline = newline - 1;
                            if (buf[beforeNewline] == 13) {
                                lineEnd = beforeNewline;
                            }
                        }
                        String line = new String(buf, start, lineEnd - start, this.charset.name());
                        this.pos = newline + 1;
                        return line;
                    }
                }
                // The line continues past the buffered bytes; keep reading into a growing buffer.
                LineBuffer lineBuffer = new LineBuffer(this, this.end - this.pos + 80);
                while (true) {
                    byte[] pending = this.buffer;
                    int start = this.pos;
                    lineBuffer.write(pending, start, this.end - start);
                    // end is set to -1 before the refill, so if read throws, the next call sees
                    // pos >= end and refills instead of scanning the bytes already copied.
                    this.end = -1;
                    InputStream input = this.inputStream;
                    byte[] refill = this.buffer;
                    int refillLength = refill.length;
                    int read = input.read(refill, 0, refillLength);
                    if (read == -1) {
                        throw new EOFException();
                    }
                    this.pos = 0;
                    this.end = read;
                    // A carriage return is not stripped here, even one left at the end of an
                    // earlier chunk; LineBuffer.toString removes a trailing one from the whole
                    // line.
                    for (int index = 0; index != this.end; index++) {
                        byte[] current = this.buffer;
                        if (current[index] == 10) {
                            int lineStart = this.pos;
                            // If the newline is the first byte of the refill, nothing new is
                            // added.
                            if (index != lineStart) {
                                lineBuffer.write(current, lineStart, index - lineStart);
                            }
                            this.pos = index + 1;
                            return lineBuffer.toString();
                        }
                    }
                }
            } else {
                throw new IOException("LineReader is closed");
            }
        }
    }

    @Override
    public final void close() throws IOException {
        // Clearing the buffer marks the reader closed, so a second close does nothing.
        synchronized (this.inputStream) {
            if (this.buffer != null) {
                this.buffer = null;
                this.inputStream.close();
            }
        }
    }
}
