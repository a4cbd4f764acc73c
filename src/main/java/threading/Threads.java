/*
 * Throws unless called on the main thread; a thread without a looper fails too, since myLooper
 * returns null there.
 */
package threading;

import android.os.Looper;

public final class Threads {
    private Threads() {}

    public static void checkMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }
}
