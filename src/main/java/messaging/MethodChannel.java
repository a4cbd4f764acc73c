/*
 * Names a channel on a Messenger and installs call handlers for it, each wrapped in a
 * PlatformBridge together with this channel.
 */
package messaging;

import app.plugin.bridge.PlatformBridge;

import engine.Messenger;

public class MethodChannel {
    public final Messenger messenger;
    public final String name;
    public final MethodCodec codec;
    public final Object taskQueue;

    public MethodChannel(Messenger messenger, String name, MethodCodec codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.taskQueue = taskQueue;
    }

    /** A null handler removes the channel's handler. */
    public void setMethodCallHandler(MethodCallHandler handler) {
        // Every call builds a new bridge, and each bridge gets this same channel object.
        messenger.setMessageHandler(name, handler == null ? null : new PlatformBridge(28, handler, this));
    }
}
