/*
 * A marker type with no methods, handed to StreamHandler.onListen.
 */
package messaging;

public interface EventSink {
}
