/*
 * The fixed, ascending list of common audio sample rates that Logger.resolveSampleRates searches;
 * it cannot be changed at run time.
 */
package audioconfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class AudioConstants {
    public static final List<Integer> COMMON_SAMPLE_RATES =
            Collections.unmodifiableList(Arrays.asList(8000, 11025, 16000, 22050, 44100, 48000));

    private AudioConstants() {}
}
