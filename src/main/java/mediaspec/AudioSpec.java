/*
 * Carries the source, format, channel count and sample-rate range that the audio resolvers turn
 * into concrete settings.
 */
package mediaspec;

import android.util.Range;

/**
 * What a recording asks of the audio; -1 and the auto range leave a value to the resolvers.
 */
public class AudioSpec {
    /**
     * It runs from 0 to Integer.MAX_VALUE, so every rate falls inside it; with -1 elsewhere, the
     * tests resolve it to 44100.
     */
    public static final Range<Integer> SAMPLE_RATE_RANGE_AUTO = new Range<>(0, Integer.MAX_VALUE);

    public final int source;
    public final int sourceFormat;
    public final int channelCount;
    public final Range<Integer> sampleRate;

    public AudioSpec(int source, int sourceFormat, int channelCount, Range<Integer> sampleRate) {
        this.source = source;
        this.sourceFormat = sourceFormat;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
    }
}
