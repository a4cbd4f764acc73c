/*
 * Wraps Android logging and resolves audio recording settings: an unset source or format, marked
 * -1, falls back to a default, and sample rates are chosen against a supported range.
 */
package common;

import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.util.Log;
import android.util.Range;
import android.util.Rational;

import app.plugin.bridge.SampleRates;

import audioconfig.AudioConstants;

import mediaspec.AudioSpec;

public final class Logger {
    private Logger() {}

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    /** An unset source records from the camcorder microphone. */
    public static int resolveAudioSource(AudioSpec audioSpec) {
        // -1 marks an unset source; any other value is returned as given, without checks.
        if (audioSpec.source == -1) {
            debug("DefAudioResolver", "Using default AUDIO source: " + MediaRecorder.AudioSource.CAMCORDER);
            return MediaRecorder.AudioSource.CAMCORDER;
        }
        debug("DefAudioResolver", "Using provided AUDIO source: " + audioSpec.source);
        return audioSpec.source;
    }

    /** An unset format is 16-bit PCM. */
    public static int resolveAudioFormat(AudioSpec audioSpec) {
        // As with the source, only -1 selects the default; every other format value passes
        // through.
        if (audioSpec.sourceFormat == -1) {
            debug("DefAudioResolver", "Using default AUDIO source format: " + AudioFormat.ENCODING_PCM_16BIT);
            return AudioFormat.ENCODING_PCM_16BIT;
        }
        debug("DefAudioResolver", "Using provided AUDIO source format: " + audioSpec.sourceFormat);
        return audioSpec.sourceFormat;
    }

    /**
     * The encode rate is the target when the range holds it, else the common rate in the range
     * nearest the target (the range's nearest bound when it holds none). The capture rate is the
     * encode rate times the capture-to-encode ratio, when one is given.
     */
    public static SampleRates resolveSampleRates(Range<Integer> range, int target, int channelCount, int source,
            Rational captureToEncode) {
        // clamp returns the target itself when the range holds it, so no search runs; e.g. range
        // 8000 to 48000 with target 44100 keeps 44100.
        int encodeSampleRate = range.clamp(target);
        if (encodeSampleRate != target) {
            // E.g. range 16000 to 24000 with target 12000 clamps to 16000; the loop then finds
            // 16000 and 22050 in range and picks 16000, 4000 away. A range holding no common rate
            // keeps the clamped bound.
            int nearestDistance = Integer.MAX_VALUE;
            for (int rate : AudioConstants.COMMON_SAMPLE_RATES) {
                // Strict less-than keeps the earlier, lower rate when two rates are equally near
                // the target.
                if (range.contains(rate) && Math.abs(rate - target) < nearestDistance) {
                    nearestDistance = Math.abs(rate - target);
                    encodeSampleRate = rate;
                }
            }
        }
        // The product is truncated to int, e.g. encode rate 48000 with ratio 1/2 gives capture
        // rate 24000.
        int captureSampleRate = captureToEncode == null ? encodeSampleRate
                : (int) (encodeSampleRate * captureToEncode.doubleValue());
        return new SampleRates(captureSampleRate, encodeSampleRate);
    }
}
