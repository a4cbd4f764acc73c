package android.support.v4.media.session;

public final class b_2 {
    private b_2() {}

    /** Checks an argument: throws IllegalArgumentException with the message when false. */
    public static void n(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }
}
