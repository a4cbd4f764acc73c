/*
 * An EventSink with no state or behavior of its own.
 */
package messaging;

public class IncomingEventSink implements EventSink {
}
