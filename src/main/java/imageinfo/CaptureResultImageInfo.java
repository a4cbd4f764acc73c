/*
 * Exposes a capture result's timestamp and tag bundle as image info; each getter reads the stored
 * result's field when called, not a saved copy.
 */
package imageinfo;

import cameraimpl.TagBundle;

import results.TagBundleCaptureResult;

public class CaptureResultImageInfo {
    private final TagBundleCaptureResult captureResult;

    public CaptureResultImageInfo(TagBundleCaptureResult captureResult) {
        this.captureResult = captureResult;
    }

    public long getTimestamp() {
        return captureResult.timestamp;
    }

    public TagBundle getTagBundle() {
        return captureResult.tagBundle;
    }
}
