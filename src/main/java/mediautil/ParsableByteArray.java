/*
 * Walks a byte array with a position and a limit. Callers reset it to a length, then read bytes
 * and unsigned values, and setPosition keeps the position within 0..limit.
 */
package mediautil;

/**
 * Bytes read in order from a position up to a limit.
 */
public class ParsableByteArray {
    public byte[] data = Util.EMPTY_BYTE_ARRAY;
    public int position;
    public int limit;

    /** Makes the array hold limit bytes, reusing the old array when it is big enough. */
    public void reset(int limit) {
        // A reused array keeps its old bytes; only the limit and the position change.
        reset(data.length < limit ? new byte[limit] : data, limit);
    }

    public void reset(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
        position = 0;
    }

    public int bytesLeft() {
        return limit - position;
    }

    public void setPosition(int position) {
        // A position equal to the limit is allowed and leaves zero bytes left.
        if (position < 0 || position > limit) {
            throw new IllegalArgumentException("position " + position + " outside 0.." + limit);
        }
        this.position = position;
    }

    public void skipBytes(int bytes) {
        setPosition(position + bytes);
    }

    public void readBytes(byte[] buffer, int offset, int length) {
        System.arraycopy(data, position, buffer, offset, length);
        position += length;
    }

    public int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    public int readUnsignedShort() {
        // Java evaluates the left read first, so bytes 0x01 0x02 give 258.
        return readUnsignedByte() << 8 | readUnsignedByte();
    }
}
