/*
 * Adds call encoding to a message codec and builds reply envelopes with the codec's own
 * encodeMessage, so the JSON and binary codecs share one envelope shape.
 */
package messaging;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;

/**
 * Envelopes are plain lists, encoded as messages: a success is [result], an error is [code,
 * message, details] with the stack trace after them when there is one.
 */
public interface MethodCodec extends MessageCodec {
    ByteBuffer encodeMethodCall(MethodCall call);

    MethodCall decodeMethodCall(ByteBuffer message);

    default ByteBuffer encodeSuccessEnvelope(Object result) {
        // Wrapping in a list keeps a null result from taking encodeMessage's null-message path.
        return encodeMessage(Collections.singletonList(result));
    }

    default ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        return encodeMessage(Arrays.asList(code, message, details));
    }

    default ByteBuffer encodeErrorEnvelopeWithStacktrace(String message, String stacktrace) {
        return encodeMessage(Arrays.asList("error", message, null, stacktrace));
    }
}
