/*
 * Turns Result calls into encoded replies: success and error go through the envelope methods of
 * the channel codec, and the encoded buffer goes straight to the BinaryReply.
 */
package systemchannels;

import app.plugin.bridge.PlatformBridge;

import dart.BinaryReply;

import messaging.MethodChannel;
import messaging.MethodCodec;
import messaging.Result;

/**
 * Answers a method call in the codec of the channel that the incoming handler serves. Kind 1 is
 * the only kind in use.
 */
public class ResultAdapter implements Result {
    public final int kind;
    public final PlatformBridge incomingHandler;
    public final BinaryReply reply;

    public ResultAdapter(int kind, PlatformBridge incomingHandler, BinaryReply reply) {
        this.kind = kind;
        this.incomingHandler = incomingHandler;
        this.reply = reply;
    }

    private MethodCodec codec() {
        // The bridge's payload must be a MethodChannel; anything else throws ClassCastException on
        // the first success or error.
        return ((MethodChannel) incomingHandler.payload).codec;
    }

    @Override
    public void success(Object result) {
        reply.reply(codec().encodeSuccessEnvelope(result));
    }

    @Override
    public void error(String code, String message, Object details) {
        reply.reply(codec().encodeErrorEnvelope(code, message, details));
    }

    @Override
    public void notImplemented() {
        // A null reply, which differs from any envelope, needs no codec at all.
        reply.reply(null);
    }
}
