/*
 * Bundles a capture result with its tag bundle and a timestamp, which image info reports back, as
 * the tests show.
 */
package results;

import cameraimpl.TagBundle;

public class TagBundleCaptureResult {
    public final Object captureResult;
    public final TagBundle tagBundle;
    public final long timestamp;

    public TagBundleCaptureResult(Object captureResult, TagBundle tagBundle, long timestamp) {
        this.captureResult = captureResult;
        this.tagBundle = tagBundle;
        this.timestamp = timestamp;
    }
}
