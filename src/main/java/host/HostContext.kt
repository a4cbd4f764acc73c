/*
 * In onCreate it builds PlatformBridge objects over the messenger, then registers four method
 * channels with the standard codec; key events pass through the keyboard manager before normal
 * dispatch, and consentGiven is held here for the privacy handlers.
 */
package host

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import app.plugin.bridge.PlatformBridge
import app.push.PrivacyChannelHandler
import app.push.VendorPushManager
import engine.EngineMessenger
import keyboard.KeyboardManager
import keys.KeyEmbedderResponder
import keys.KeyResponder
import messaging.MethodChannel
import messaging.StandardMethodCodec
import systemchannels.SystemChannelHandler

/**
 * The launcher activity: it holds the engine's messenger and joins every channel to it.
 */
class HostContext : Activity() {
    val messenger = EngineMessenger()
    /**
     * The same manager serves the keyboard channel handler and dispatchKeyEvent, so both share one
     * record of held keys.
     */
    val keyboardManager = KeyboardManager(arrayOf<KeyResponder>(KeyEmbedderResponder()))

    /** Whether privacy consent is given; SystemChannelHandler.setConsentGiven records it. */
    var consentGiven = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These bridges are created over the messenger and are not stored in this activity.
        PlatformBridge(messenger, 16)
        PlatformBridge(messenger, 17)
        PlatformBridge(messenger, 18)
        PlatformBridge(messenger, 21)
        PlatformBridge(messenger, 15)
        PlatformBridge(messenger, packageManager)
        appChannel("flutter/keyboard").setMethodCallHandler(PlatformBridge(SystemChannelHandler(keyboardManager, 0)))
        // settings and privacy share a handler type told apart by its last argument, 0 or 1; both
        // get a SystemChannelHandler over this activity.
        appChannel("simple_im/settings").setMethodCallHandler(PrivacyChannelHandler(SystemChannelHandler(this, 0), 0))
        appChannel("simple_im/privacy").setMethodCallHandler(PrivacyChannelHandler(SystemChannelHandler(this, 0), 1))
        // Only initVendorPush is answered; every other method gets notImplemented.
        appChannel("simple_im/push").setMethodCallHandler { call, result ->
            if (call.method != "initVendorPush") {
                result.notImplemented()
            } else {
                @Suppress("UNCHECKED_CAST")
                val status = VendorPushManager(this).initVendorPush(call.arguments as? Map<String, Any?>)
                // The status is flattened into a four-key map so the standard codec can send it
                // back.
                result.success(
                    mapOf(
                        "vendor" to status.vendor,
                        "supported" to status.supported,
                        "initialized" to status.initialized,
                        "reason" to status.reason,
                    ),
                )
            }
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The event is recorded first and then always dispatched normally, so the keyboard manager
        // cannot consume it.
        keyboardManager.handleEvent(event)
        return super.dispatchKeyEvent(event)
    }

    /**
     * Every app channel uses the standard method codec, with null passed as the last argument.
     */
    private fun appChannel(name: String) = MethodChannel(messenger, name, StandardMethodCodec.INSTANCE, null)
}
