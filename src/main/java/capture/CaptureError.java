/*
 * Ties a capture failure's exception to the request ID it belongs to, so an error consumer can
 * tell requests apart.
 */
package capture;

import camera.ImageCaptureException;

public class CaptureError {
    public final int requestId;
    public final ImageCaptureException exception;

    public CaptureError(int requestId, ImageCaptureException exception) {
        this.requestId = requestId;
        this.exception = exception;
    }
}
