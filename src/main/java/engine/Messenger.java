/*
 * Channel names key both directions: one handler per name receives incoming messages, and send
 * addresses outgoing bytes by the same name.
 */
package engine;

import dart.BinaryReply;

import java.nio.ByteBuffer;

import messaging.BinaryMessageHandler;

/**
 * The app's side of the engine: channels register their handlers here and send through it.
 */
public interface Messenger {
    /** A null handler removes the channel's handler. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    /**
     * BasicMessageChannel passes a null reply here when its caller wants no answer.
     */
    void send(String channel, ByteBuffer message, BinaryReply reply);
}
