/*
 * A read-only view of one quality's encoder profiles: default values plus raw audio and video
 * profile lists.
 */
package cameraimpl;

import java.util.List;

public interface EncoderProfilesProxy {
    int getDefaultDurationSeconds();

    int getRecommendedFileFormat();

    List getAudioProfiles();

    List getVideoProfiles();
}
