/*
 * Sends each key event to every responder in array order; since nothing is returned, no responder
 * can stop the event reaching later ones.
 */
package keyboard;

import android.view.KeyEvent;

import keys.KeyResponder;

public class KeyboardManager {
    public final KeyResponder[] responders;

    public KeyboardManager(KeyResponder[] responders) {
        this.responders = responders;
    }

    public void handleEvent(KeyEvent event) {
        for (KeyResponder responder : responders) {
            responder.handleEvent(event);
        }
    }
}
