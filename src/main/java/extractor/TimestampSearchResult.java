/*
 * The outcome of one timestamp search: the result type, the timestamp found and its byte position.
 */
package extractor;

/**
 * type 0: the target is at bytePosition; -1: the position is past the target (overestimated);
 * -2: before it (underestimated); -3: no timestamp in the searched range.
 */
public class TimestampSearchResult {
    /**
     * Type -3 pairs a sentinel timestamp, Long.MIN_VALUE plus one, with position -1, so neither
     * field holds a real value.
     */
    public static final TimestampSearchResult NO_TIMESTAMP_IN_RANGE_RESULT =
            new TimestampSearchResult(-3, -9223372036854775807L, -1L);

    public final int type;
    public final long timestampUs;
    public final long bytePosition;

    public TimestampSearchResult(int type, long timestampUs, long bytePosition) {
        this.type = type;
        this.timestampUs = timestampUs;
        this.bytePosition = bytePosition;
    }
}
