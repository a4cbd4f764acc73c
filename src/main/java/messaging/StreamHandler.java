/*
 * Starts an event stream for a listener with its EventSink, and cancels it.
 */
package messaging;

public interface StreamHandler {
    void onListen(Object arguments, EventSink events);

    void onCancel(Object arguments);
}
