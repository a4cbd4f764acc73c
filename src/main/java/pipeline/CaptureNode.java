/*
 * Holds the request being processed and the reader wrapper tied to it.
 */
package pipeline;

import capture.ProcessingRequest;

public class CaptureNode {
    public ProcessingRequest currentRequest;
    public Object imageReaderWrapper;
}
