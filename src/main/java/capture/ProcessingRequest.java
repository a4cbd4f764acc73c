/*
 * Describes one request to process: its ID, the tag bundle key it uses and its list of stage IDs,
 * stored as given without copying.
 */
package capture;

import java.util.List;

public class ProcessingRequest {
    public final int requestId;
    public final String tagBundleKey;
    public final List stageIds;

    public ProcessingRequest(int requestId, String tagBundleKey, List stageIds) {
        this.requestId = requestId;
        this.tagBundleKey = tagBundleKey;
        this.stageIds = stageIds;
    }
}
