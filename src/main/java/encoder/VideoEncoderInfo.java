/*
 * Exposes an encoder's supported bitrate range, read from its video capabilities on each call; it
 * is a Range of the kind VideoBitrates.scale clamps to.
 */
package encoder;

import android.media.MediaCodecInfo;
import android.util.Range;

public class VideoEncoderInfo {
    private final MediaCodecInfo.VideoCapabilities videoCapabilities;

    public VideoEncoderInfo(MediaCodecInfo.VideoCapabilities videoCapabilities) {
        this.videoCapabilities = videoCapabilities;
    }

    public Range<Integer> getSupportedBitrateRange() {
        return videoCapabilities.getBitrateRange();
    }
}
