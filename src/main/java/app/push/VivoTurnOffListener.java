/*
 * Only logs the state vivo reports; nothing is saved or cleared here, whatever the state.
 */
package app.push;

import android.util.Log;

import com.vivo.push.IPushActionListener;

/**
 * The answer to turning vivo push off.
 */
public class VivoTurnOffListener implements IPushActionListener {
    public final int kind;

    public VivoTurnOffListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onStateChanged(int state) {
        Log.d("VendorPush", "vivo push turned off, state " + state);
    }
}
