/*
 * Takes a raw message buffer and answers through a BinaryReply; it may throw.
 */
package messaging;

import dart.BinaryReply;

import java.nio.ByteBuffer;

public interface BinaryMessageHandler {
    void onMessage(ByteBuffer message, BinaryReply reply) throws Exception;
}
