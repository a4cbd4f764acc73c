/*
 * Tracks encoded data in a hash set and passes every encode error to the callback given at
 * construction.
 */
package encoder;

import java.util.HashSet;
import java.util.Set;

public class EncoderImpl {
    public final Set<EncodedDataImpl> encodedDataSet = new HashSet<>();
    private final ErrorCallback errorCallback;

    public EncoderImpl(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void handleEncodeError(int error, String message, Throwable throwable) {
        // No state changes here: error, message and throwable are forwarded unchanged, on the
        // calling thread.
        errorCallback.onEncodeError(error, message, throwable);
    }

    public interface ErrorCallback {
        void onEncodeError(int error, String message, Throwable throwable);
    }
}
