/*
 * A thin wrapper that forwards setSpan straight to a Spannable, so start, end and flags follow
 * Spannable's own rules.
 */
package emoji;

import android.text.Spannable;

public class MutableSpannable {
    public final Spannable spannable;

    public MutableSpannable(Spannable spannable) {
        this.spannable = spannable;
    }

    public void setSpan(Object span, int start, int end, int flags) {
        spannable.setSpan(span, start, end, flags);
    }
}
