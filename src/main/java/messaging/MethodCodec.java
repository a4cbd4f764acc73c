package messaging;

import java.nio.ByteBuffer;

/**
 * Envelopes are plain lists: a success is [result], an error is [code, message, details] with the
 * stack trace after them when there is one.
 */
public interface MethodCodec {
    ByteBuffer encodeMethodCall(MethodCall call);

    MethodCall decodeMethodCall(ByteBuffer message);

    ByteBuffer encodeSuccessEnvelope(Object result);

    ByteBuffer encodeErrorEnvelope(String code, String message, Object details);

    ByteBuffer encodeErrorEnvelopeWithStacktrace(String message, String stacktrace);
}
