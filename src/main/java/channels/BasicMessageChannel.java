/*
 * A named channel that encodes outgoing messages with its codec and sends them through the
 * messenger, and registers incoming-message handlers under the same name.
 */
package channels;

import app.plugin.bridge.PlatformBridge;

import engine.Messenger;

import messaging.MessageCodec;
import messaging.MessageHandler;
import messaging.Reply;

public class BasicMessageChannel {
    public final Messenger messenger;
    public final String name;
    public final MessageCodec codec;

    public BasicMessageChannel(Messenger messenger, String name, MessageCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    /** A null handler removes the channel's handler. */
    public void setMessageHandler(MessageHandler handler) {
        // A non-null handler is registered wrapped in a PlatformBridge built with this channel, so
        // the messenger never holds the raw handler.
        messenger.setMessageHandler(name, handler == null ? null : new PlatformBridge(this, handler, 27, false));
    }

    public void send(Object message, Reply reply) {
        // Without a reply, null is passed on and no answer is decoded; with one, the answer bytes
        // are decoded by this channel's codec before reaching it.
        messenger.send(name, codec.encodeMessage(message),
                reply == null ? null : bytes -> reply.reply(codec.decodeMessage(bytes)));
    }
}
