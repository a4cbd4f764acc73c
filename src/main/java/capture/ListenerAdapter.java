/*
 * Forwards image-available events to another listener but swaps the reader argument for the
 * wrapper, so that listener only ever sees the wrapper.
 */
package capture;

import app.plugin.bridge.PlatformBridge;

import cameraimpl.ImageReaderProxy;
import cameraimpl.OnImageAvailableListener;

/**
 * Hands the wrapper, not the wrapped reader, to the listener.
 */
public class ListenerAdapter implements OnImageAvailableListener {
    public final int kind;
    public final PlatformBridge wrapper;
    public final OnImageAvailableListener listener;

    public ListenerAdapter(int kind, PlatformBridge wrapper, OnImageAvailableListener listener) {
        this.kind = kind;
        this.wrapper = wrapper;
        this.listener = listener;
    }

    @Override
    public void onImageAvailable(ImageReaderProxy reader) {
        // The incoming reader is ignored, so the listener gets the same wrapper object on every
        // call.
        listener.onImageAvailable(wrapper);
    }
}
