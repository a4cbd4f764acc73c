/*
 * Supplies uptime and realtime in microseconds; ClockSource has matching methods.
 */
package encoder;

public interface TimeProvider {
    long uptimeUs();

    long realtimeUs();
}
