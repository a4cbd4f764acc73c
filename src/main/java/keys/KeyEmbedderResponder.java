/*
 * Keeps a live map of held keys, updated from each key event.
 */
package keys;

import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Records the keys held down: scan code to key code.
 */
public class KeyEmbedderResponder implements KeyResponder {
    public final Map<Integer, Integer> pressingRecords = new HashMap<>();

    @Override
    public void handleEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Keyed by scan code, so a repeated down event just rewrites the same entry; actions
            // other than down and up change nothing.
            pressingRecords.put(event.getScanCode(), event.getKeyCode());
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            // An up for a key that was never recorded leaves the map as it is.
            pressingRecords.remove(event.getScanCode());
        }
    }
}
