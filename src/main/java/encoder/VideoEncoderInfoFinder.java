/*
 * Searches the device's full codec list for a video encoder that handles a given media type.
 */
package encoder;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public final class VideoEncoderInfoFinder {
    private VideoEncoderInfoFinder() {}

    /** The first encoder in the codec list for the media type, or null when there is none. */
    public static VideoEncoderInfo find(String mediaType) {
        // ALL_CODECS also lists codecs left out of the regular list, and the list is rebuilt on
        // every call.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                // Case is ignored, so VIDEO/AVC matches video/avc; for a non-video type
                // getVideoCapabilities gives null, which the info then holds.
                if (type.equalsIgnoreCase(mediaType)) {
                    return new VideoEncoderInfo(info.getCapabilitiesForType(type).getVideoCapabilities());
                }
            }
        }
        return null;
    }
}
