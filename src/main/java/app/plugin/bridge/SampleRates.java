/*
 * Holds the two rates that Logger.resolveSampleRates picks: the rate to capture audio at and the
 * rate to encode it at.
 */
package app.plugin.bridge;

public class SampleRates {
    public final int captureSampleRate;
    public final int encodeSampleRate;

    public SampleRates(int captureSampleRate, int encodeSampleRate) {
        this.captureSampleRate = captureSampleRate;
        this.encodeSampleRate = encodeSampleRate;
    }
}
