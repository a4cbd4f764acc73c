/*
 * Hands each Android KeyEvent to an implementer through one callback.
 */
package keys;

import android.view.KeyEvent;

public interface KeyResponder {
    void handleEvent(KeyEvent event);
}
