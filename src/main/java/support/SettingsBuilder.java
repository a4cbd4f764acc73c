/*
 * The untyped fields are cast to Integer and unboxed only at build.
 */
package support;

/**
 * Collects the five audio settings; build() fixes them.
 */
public class SettingsBuilder {
    public Object audioSource;
    public Object captureSampleRate;
    public Object encodeSampleRate;
    public Object channelCount;
    public Object audioFormat;

    public Settings build() {
        // A null field throws NullPointerException on unboxing, and a non-Integer field throws
        // ClassCastException.
        return new Settings((Integer) audioSource, (Integer) captureSampleRate, (Integer) encodeSampleRate,
                (Integer) channelCount, (Integer) audioFormat);
    }

    /**
     * As a record, it compares by value, which the tests' assertEquals relies on.
     */
    public record Settings(int audioSource, int captureSampleRate, int encodeSampleRate, int channelCount,
            int audioFormat) {
    }
}
