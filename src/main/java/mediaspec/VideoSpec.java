/*
 * Holds only the bitrate range that accepts any bitrate; there are no instances.
 */
package mediaspec;

import android.util.Range;

public final class VideoSpec {
    public static final Range<Integer> BITRATE_RANGE_AUTO = new Range<>(0, Integer.MAX_VALUE);

    private VideoSpec() {}
}
