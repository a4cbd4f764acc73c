/*
 * Reads multi-byte integers from byte arrays.
 */
package functions;

public final class ByteArrays {
    private ByteArrays() {}

    /** The big-endian int at the position. */
    public static int peekIntAtPosition(byte[] data, int position) {
        // Each byte is masked to 0 to 255 before shifting, so bytes FF 00 00 01 give -16777215
        // with no sign-extension mixing; position plus 3 must be inside the array.
        return (data[position] & 0xFF) << 24 | (data[position + 1] & 0xFF) << 16 | (data[position + 2] & 0xFF) << 8
                | data[position + 3] & 0xFF;
    }
}
