/*
 * Tracks sent configurations in a thread-safe FIFO and hands back a kind-20 PlatformBridge for
 * each entry.
 */
package support;

import app.plugin.bridge.PlatformBridge;

import java.util.concurrent.ConcurrentLinkedQueue;

import systemchannels.SentConfiguration;

/**
 * The settings that were sent and not yet answered.
 */
public class ConfigurationQueue {
    public final ConcurrentLinkedQueue<SentConfiguration> sentQueue = new ConcurrentLinkedQueue<>();

    /** Queues the configuration and returns the reply that takes it off again. */
    public PlatformBridge enqueue(SentConfiguration configuration) {
        // The entry is added before the bridge exists, so it is already queued by the time that
        // bridge can act on it.
        sentQueue.add(configuration);
        return new PlatformBridge(20, configuration, this);
    }
}
