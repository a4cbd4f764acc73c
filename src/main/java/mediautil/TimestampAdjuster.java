/*
 * The first call fixes the offset, and every later call reuses it.
 */
package mediautil;

/**
 * Turns 90 kHz timestamps into microseconds, offset so that the first one becomes the timestamp
 * that the adjuster was made with.
 */
public class TimestampAdjuster {
    private final long firstSampleTimestampUs;
    private long offsetUs = Long.MIN_VALUE;

    public TimestampAdjuster(long firstSampleTimestampUs) {
        this.firstSampleTimestampUs = firstSampleTimestampUs;
    }

    public long adjustTsTimestamp(long pts90Khz) {
        long timeUs = pts90Khz * 1_000_000L / 90_000L;
        if (offsetUs == Long.MIN_VALUE) {
            // With a first timestamp of 0, a first pts of 90000 (1_000_000 us) sets the offset to
            // -1_000_000, so a later 180000 maps to 1_000_000.
            offsetUs = firstSampleTimestampUs - timeUs;
        }
        return timeUs + offsetUs;
    }
}
