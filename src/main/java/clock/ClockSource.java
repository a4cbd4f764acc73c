/*
 * Gives uptime and elapsed realtime in microseconds; uptime has only millisecond precision, since
 * its milliseconds are multiplied by 1000.
 */
package clock;

import android.os.SystemClock;

public class ClockSource {
    public long uptimeUs() {
        return SystemClock.uptimeMillis() * 1000L;
    }

    public long realtimeUs() {
        return SystemClock.elapsedRealtimeNanos() / 1000L;
    }
}
