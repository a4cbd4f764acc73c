/*
 * Keeps a FIFO queue of request runnables; the inner Issuer, bound to this manager, drains it one
 * request per call.
 */
package capture;

import java.util.ArrayDeque;
import java.util.Queue;

import support.SettingsBuilder;

/**
 * Runs the take-picture requests one at a time: each waits in the queue until the issuer takes it.
 */
public class TakePictureManager {
    public final SettingsBuilder pipeline;
    public final Queue<Runnable> waitingRequests = new ArrayDeque<>();
    public final Issuer issuer = new Issuer();

    public TakePictureManager(SettingsBuilder pipeline) {
        this.pipeline = pipeline;
    }

    public class Issuer {
        /** Takes the next waiting request off the queue and runs it. */
        public void issueNextRequest() {
            // poll returns null on an empty queue, so a call with nothing waiting does nothing;
            // each call runs at most one request, on the calling thread.
            Runnable next = waitingRequests.poll();
            if (next != null) {
                next.run();
            }
        }
    }
}
