// Stand-in for the engine's side of the messenger (the Dart side doesn't run here): handlers by
// channel; a message from the Dart side goes to its channel's handler and the reply is handed back;
// a platform-to-Dart send is answered with no reply.
package engine;

import dart.BinaryReply;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import messaging.BinaryMessageHandler;

public class EngineMessenger implements Messenger {
    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply reply) {
        if (reply != null) {
            reply.reply(null);
        }
    }

    /** Delivers a message from the Dart side; the reply, or null when nothing handles it. */
    public ByteBuffer handleMessageFromDart(String channel, ByteBuffer message) throws Exception {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            return null;
        }
        ByteBuffer[] reply = new ByteBuffer[1];
        // Only a reply given before onMessage returns is kept; the engine sends a reply back to
        // Dart whenever it comes.
        handler.onMessage(message, answer -> reply[0] = answer);
        return reply[0];
    }
}
