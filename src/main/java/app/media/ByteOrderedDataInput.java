/*
 * Reads binary values from a stream in a byte order the caller chooses, and counts consumed bytes
 * in position. readShort, readUnsignedShort, readInt and readLong build their values from single
 * bytes according to byteOrder. readFloat and readDouble reuse readInt and readLong, so they
 * follow byteOrder too. readBoolean, readChar, readUTF and readUnsignedByte pass straight to
 * DataInputStream. mark, reset and skipBytes throw, readLine logs and returns null, and skipFully
 * is the way to move forward.
 */
package app.media;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

public class ByteOrderedDataInput extends InputStream implements DataInput {
    /**
     * Every read goes through this wrapper; bytes read from it directly are not counted in
     * position.
     */
    public final DataInputStream input;
    /**
     * Public, so the order can be switched between reads; a null value makes the multi-byte reads
     * throw IOException.
     */
    public ByteOrder byteOrder;
    /**
     * Total byte count when known, otherwise -1.
     */
    public int length;
    /**
     * Scratch space allocated on first need and reused by later skips.
     */
    public byte[] skipBuffer;
    /**
     * Number of bytes consumed through this object's methods.
     */
    public int position;

    public ByteOrderedDataInput(byte[] bytes) {
        this(new ByteArrayInputStream(bytes), ByteOrder.BIG_ENDIAN);
        // Set after the delegating constructor has stored -1, because a ByteArrayInputStream is
        // not a ByteOrderedDataInput.
        this.length = bytes.length;
    }

    public ByteOrderedDataInput(InputStream inputStream, ByteOrder order) {
        this.input = new DataInputStream(inputStream);
        this.input.mark(0);
        this.position = 0;
        this.byteOrder = order;
        // Wrapping another instance copies its known length.
        this.length = inputStream instanceof ByteOrderedDataInput ? ((ByteOrderedDataInput) inputStream).length : -1;
    }

    public ByteOrderedDataInput(InputStream inputStream) {
        this(inputStream, ByteOrder.BIG_ENDIAN);
    }

    /**
     * Loops until count bytes are consumed, falling back to reading when skip makes no progress;
     * for count 10000 with skip returning 0, it reads 8192 bytes, then 1808.
     */
    public final void skipFully(int count) throws IOException {
        int skipped;
        int read;
        for (skipped = 0; skipped < count; skipped += read) {
            int remaining = count - skipped;
            // The cast is safe because skip returns at most remaining, which is an int.
            read = (int) this.input.skip(remaining);
            // When skip makes no progress, read into a scratch buffer instead.
            if (read <= 0) {
                if (this.skipBuffer == null) {
                    this.skipBuffer = new byte[8192];
                }
                int bytesRead = Math.min(8192, remaining);
                if ((read = this.input.read(this.skipBuffer, 0, bytesRead)) == -1) {
                    throw new EOFException("Reached EOF while skipping " + count + " bytes.");
                }
            }
        }
        // position moves only once every byte is skipped, so an EOFException leaves it unchanged.
        this.position += skipped;
    }

    @Override
    public final int available() throws IOException {
        return input.available();
    }

    @Override
    public final void mark(int readLimit) {
        throw new UnsupportedOperationException("Mark is currently unsupported");
    }

    @Override
    public final int read() throws IOException {
        int value = input.read();
        // A -1 end-of-stream result does not advance position.
        if (value >= 0) {
            this.position++;
        }
        return value;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        int read = this.input.read(buffer, offset, length);
        // A 0 or -1 result leaves position as it was.
        if (read > 0) {
            this.position += read;
        }
        return read;
    }

    @Override
    public final boolean readBoolean() throws IOException {
        this.position++;
        return input.readBoolean();
    }

    @Override
    public final byte readByte() throws IOException {
        this.position++;
        // Reads the raw int so that -1 can be turned into an EOFException and not returned as a
        // byte.
        int read = this.input.read();
        if (read < 0) {
            throw new EOFException();
        } else {
            return (byte) read;
        }
    }

    @Override
    public final char readChar() throws IOException {
        this.position += 2;
        return this.input.readChar();
    }

    @Override
    public final double readDouble() throws IOException {
        // Uses readLong, so the bits are assembled in byteOrder before conversion.
        return Double.longBitsToDouble(this.readLong());
    }

    @Override
    public final float readFloat() throws IOException {
        // Uses readInt, so the bits follow byteOrder.
        return Float.intBitsToFloat(this.readInt());
    }

    @Override
    public final void readFully(byte[] buffer, int offset, int length) throws IOException {
        this.position += length;
        input.readFully(buffer, offset, length);
    }

    @Override
    public final void readFully(byte[] buffer) throws IOException {
        this.position += buffer.length;
        input.readFully(buffer);
    }

    @Override
    public final int readInt() throws IOException {
        this.position += 4;
        int data1 = this.input.read();
        int data2 = this.input.read();
        int data3 = this.input.read();
        int data4 = this.input.read();
        // Valid bytes are 0 to 255, so the OR is negative only if some read returned -1.
        if ((data1 | data2 | data3 | data4) < 0) {
            throw new EOFException();
        } else if (this.byteOrder == ByteOrder.LITTLE_ENDIAN) {
            // Bytes 01 02 03 04 give 0x04030201 here and 0x01020304 in big-endian order.
            return (data4 << 24) + (data3 << 16) + (data2 << 8) + data1;
        } else if (this.byteOrder == ByteOrder.BIG_ENDIAN) {
            return (data1 << 24) + (data2 << 16) + (data3 << 8) + data4;
        } else {
            throw new IOException("Invalid byte order: " + this.byteOrder);
        }
    }

    @Override
    public final String readLine() {
        Log.d("ExifInterface", "Currently unsupported");
        return null;
    }

    @Override
    public final long readLong() throws IOException {
        this.position += 8;
        int data1 = this.input.read();
        int data2 = this.input.read();
        int data3 = this.input.read();
        int data4 = this.input.read();
        int data5 = this.input.read();
        int data6 = this.input.read();
        int data7 = this.input.read();
        int data8 = this.input.read();
        // Any -1 among the eight reads makes the OR negative.
        if ((data1 | data2 | data3 | data4 | data5 | data6 | data7 | data8) < 0) {
            throw new EOFException();
        } else if (this.byteOrder == ByteOrder.LITTLE_ENDIAN) {
            // Each byte is widened to long before shifting, because an int shift by 32 or more
            // would wrap around modulo 32.
            return ((long) data8 << 56) + ((long) data7 << 48) + ((long) data6 << 40) + ((long) data5 << 32) + ((long) data4 << 24) + ((long) data3 << 16) + ((long) data2 << 8) + (long) data1;
        } else if (this.byteOrder == ByteOrder.BIG_ENDIAN) {
            return ((long) data1 << 56) + ((long) data2 << 48) + ((long) data3 << 40) + ((long) data4 << 32) + ((long) data5 << 24) + ((long) data6 << 16) + ((long) data7 << 8) + (long) data8;
        } else {
            throw new IOException("Invalid byte order: " + this.byteOrder);
        }
    }

    @Override
    public final short readShort() throws IOException {
        this.position += 2;
        int data1 = this.input.read();
        int data2 = this.input.read();
        if ((data1 | data2) < 0) {
            throw new EOFException();
        } else if (this.byteOrder == ByteOrder.LITTLE_ENDIAN) {
            // The short cast sign-extends, so bytes FF FF read as -1 here, while readUnsignedShort
            // returns 65535.
            return (short) ((data2 << 8) + data1);
        } else if (this.byteOrder == ByteOrder.BIG_ENDIAN) {
            return (short) ((data1 << 8) + data2);
        } else {
            throw new IOException("Invalid byte order: " + this.byteOrder);
        }
    }

    @Override
    public final String readUTF() throws IOException {
        this.position += 2;
        return input.readUTF();
    }

    @Override
    public final int readUnsignedByte() throws IOException {
        this.position++;
        // position moves before the delegate reads.
        return input.readUnsignedByte();
    }

    @Override
    public final int readUnsignedShort() throws IOException {
        this.position += 2;
        int data1 = this.input.read();
        int data2 = this.input.read();
        if ((data1 | data2) < 0) {
            throw new EOFException();
        }

        if (this.byteOrder == ByteOrder.LITTLE_ENDIAN) {
            // Without a short cast the result stays in 0 to 65535.
            return (data2 << 8) + data1;
        }
        if (this.byteOrder == ByteOrder.BIG_ENDIAN) {
            return (data1 << 8) + data2;
        } else {
            throw new IOException("Invalid byte order: " + this.byteOrder);
        }
    }

    @Override
    public final void reset() {
        // Fails always, because the constructor's mark is not exposed.
        throw new UnsupportedOperationException("Reset is currently unsupported");
    }

    @Override
    public final int skipBytes(int n) {
        // Use skipFully to move forward; it also keeps position in step.
        throw new UnsupportedOperationException("skipBytes is currently unsupported");
    }
}
