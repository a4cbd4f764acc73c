/*
 * Decodes a pack header's clock value straight from the backing array, checking every marker
 * before assembling any bits.
 */
package ts;

import mediautil.ParsableByteArray;

public final class PsDurationReader {
    private PsDurationReader() {}

    /**
     * The 33-bit system clock reference of the MPEG-2 pack header at the position (just after its
     * start code), or -9223372036854775807L when fewer than 9 bytes are left or a marker bit is
     * wrong. The position is left where it was.
     */
    public static long readScrValueFromPack(ParsableByteArray packet) {
        if (packet.bytesLeft() < 9) {
            return -9223372036854775807L;
        }
        byte[] data = packet.data;
        // Reads through data directly rather than through readBytes, so the position stays put.
        int at = packet.position;
        // '01', SCR[32..30], marker, SCR[29..15], marker, SCR[14..0], marker, extension, marker,
        // then the 22-bit mux rate and two markers.
        if ((data[at] & 0xC4) != 0x44 || (data[at + 2] & 0x04) != 0x04 || (data[at + 4] & 0x04) != 0x04
                || (data[at + 5] & 0x01) != 0x01 || (data[at + 8] & 0x03) != 0x03) {
            return -9223372036854775807L;
        }
        // The long masks keep the 27- and 28-bit shifts from overflowing int; bytes 44 00 04 00 0C
        // give 1, when bytes 5 and 8 also pass their marker checks.
        return (data[at] & 0x38L) << 27 | (data[at] & 0x03L) << 28 | (data[at + 1] & 0xFFL) << 20
                | (data[at + 2] & 0xF8L) << 12 | (data[at + 2] & 0x03L) << 13 | (data[at + 3] & 0xFFL) << 5
                | (data[at + 4] & 0xF8L) >> 3;
    }
}
