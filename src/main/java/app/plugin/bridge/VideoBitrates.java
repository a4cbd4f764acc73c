/*
 * Scales a reference bitrate to a target video format and keeps the result inside an encoder's
 * bitrate range.
 */
package app.plugin.bridge;

import android.util.Range;

public final class VideoBitrates {
    private VideoBitrates() {}

    /**
     * The base bitrate times each actual-to-base ratio (bit depth, frame rate, width, height),
     * kept within the range.
     */
    public static int scale(int baseBitrate, int bitDepth, int baseBitDepth, int frameRate, int baseFrameRate,
            int width, int baseWidth, int height, int baseHeight, Range<Integer> range) {
        // Each ratio is computed in double so 8/10 stays 0.8 rather than 0; e.g. base 10,000,000
        // at 30 fps and 1920x1080, target 60 fps and 1280x720, gives 10,000,000 x 2 x 2/3 x 2/3,
        // about 8,888,888.
        double bitrate = baseBitrate * ((double) bitDepth / baseBitDepth) * ((double) frameRate / baseFrameRate)
                * ((double) width / baseWidth) * ((double) height / baseHeight);
        // The cast truncates toward zero before clamping; a zero base gives an infinite or NaN
        // double, which the cast turns into Integer.MAX_VALUE or 0.
        return range.clamp((int) bitrate);
    }
}
