/*
 * An encoder-profile value built only through create, which wraps both lists read-only so the
 * getters can hand them out directly.
 */
package cameraimpl;

import java.util.Collections;
import java.util.List;

public final class ImmutableEncoderProfilesProxy implements EncoderProfilesProxy {
    private final int defaultDurationSeconds;
    private final int recommendedFileFormat;
    private final List audioProfiles;
    private final List videoProfiles;

    /**
     * Private, so every instance passes through create and its wrapping.
     */
    private ImmutableEncoderProfilesProxy(int defaultDurationSeconds, int recommendedFileFormat, List audioProfiles,
            List videoProfiles) {
        this.defaultDurationSeconds = defaultDurationSeconds;
        this.recommendedFileFormat = recommendedFileFormat;
        this.audioProfiles = audioProfiles;
        this.videoProfiles = videoProfiles;
    }

    public static ImmutableEncoderProfilesProxy create(int defaultDurationSeconds, int recommendedFileFormat,
            List audioProfiles, List videoProfiles) {
        // unmodifiableList wraps rather than copies: writes through the returned lists throw, but
        // later changes to the caller's own lists still show through, and a null list throws
        // NullPointerException here.
        return new ImmutableEncoderProfilesProxy(defaultDurationSeconds, recommendedFileFormat,
                Collections.unmodifiableList(audioProfiles), Collections.unmodifiableList(videoProfiles));
    }

    @Override
    public int getDefaultDurationSeconds() {
        return defaultDurationSeconds;
    }

    @Override
    public int getRecommendedFileFormat() {
        return recommendedFileFormat;
    }

    @Override
    public List getAudioProfiles() {
        return audioProfiles;
    }

    @Override
    public List getVideoProfiles() {
        return videoProfiles;
    }
}
