/*
 * Holds a PlatformBridge channel and a kind, and implements MethodCallHandler for incoming calls.
 */
package systemchannels;

import app.plugin.bridge.PlatformBridge;

import messaging.MethodCall;
import messaging.MethodCallHandler;
import messaging.Result;

/**
 * The flutter/textinput handler. No text-input client is attached in this app, so every call is
 * answered not implemented.
 */
public class ChannelCallHandler implements MethodCallHandler {
    public final PlatformBridge channel;
    public final int kind;

    public ChannelCallHandler(PlatformBridge channel, int kind) {
        this.channel = channel;
        this.kind = kind;
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        // The reply never depends on the call's method or arguments.
        result.notImplemented();
    }
}
