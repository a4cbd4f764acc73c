/*
 * Receives the raw byte reply to one binary message.
 */
package dart;

import java.nio.ByteBuffer;

public interface BinaryReply {
    /** A null reply means the message was not handled. */
    void reply(ByteBuffer reply);
}
