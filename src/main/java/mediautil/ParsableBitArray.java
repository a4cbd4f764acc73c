/*
 * Reads unsigned bit fields from a byte array at a running bit position, counted from the first
 * byte's top bit.
 */
package mediautil;

/**
 * Bits read most significant first.
 */
public class ParsableBitArray {
    public byte[] data;
    private final int byteLimit;
    private int bitPosition;

    public ParsableBitArray(byte[] data, int limit) {
        this.data = data;
        this.byteLimit = limit;
    }

    public void setPosition(int position) {
        bitPosition = position;
    }

    public void skipBits(int bits) {
        if (bitPosition + bits > byteLimit * 8) {
            throw new IllegalStateException("Skipped past the end");
        }
        bitPosition += bits;
    }

    public int readBits(int bits) {
        int value = 0;
        for (int index = 0; index < bits; index++) {
            // bitPosition >> 3 picks the byte and 7 - (bitPosition & 7) picks the bit; for data
            // 0xA0, readBits(3) builds 1, 0, 1 into 5.
            value = value << 1 | (data[bitPosition >> 3] >> (7 - (bitPosition & 7))) & 1;
            bitPosition++;
        }
        return value;
    }
}
