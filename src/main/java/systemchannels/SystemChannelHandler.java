/*
 * Dispatches incoming method calls on kind. Kind 21 parses system chrome settings from JSON
 * arguments into the target bridge's payload, kind 24 lists the activities that process plain
 * text, and any other kind answers not implemented. The target is a PlatformBridge for both
 * handled kinds, while setConsentGiven treats it as a HostContext. Every path ends the call
 * through exactly one Result method.
 */
package systemchannels;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import app.plugin.bridge.PlatformBridge;

import host.HostContext;

import java.util.HashMap;
import java.util.Map;

import messaging.MethodCall;
import messaging.MethodCallHandler;
import messaging.Result;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A holder of its target, and the handler of the system channels that the target bridge
 * registers. kind 21 is flutter/platform and 24 flutter/processtext; no handler is attached to the
 * others (18 localization, 22 and 23 platform views) in this app, so they answer not implemented.
 */
public class SystemChannelHandler implements MethodCallHandler {
    public final Object target;
    public final int kind;

    public SystemChannelHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        switch (kind) {
            case 21:
                {
                    PlatformBridge bridge = (PlatformBridge) target;
                    try {
                        if ("SystemChrome.setEnabledSystemUIOverlays".equals(call.method)) {
                            // The arguments must be a JSONArray; any other type throws
                            // ClassCastException, which the catch below does not cover.
                            bridge.payload = PlatformBridge.parseOverlays(bridge, (JSONArray) call.arguments);
                        } else if ("SystemChrome.setSystemUIOverlayStyle".equals(call.method)) {
                            // The payload is replaced only when parsing returns normally.
                            bridge.payload = PlatformBridge.parseSystemChromeStyle(bridge, (JSONObject) call.arguments);
                        } else {
                            result.notImplemented();
                            return;
                        }
                    } catch (JSONException | NoSuchFieldException e) {
                        // A parse failure is reported with code "error" and the exception's
                        // message, and the payload keeps its old value.
                        result.error("error", e.getMessage(), null);
                        return;
                    }
                    // Success carries null, so the caller learns only that the settings were
                    // taken.
                    result.success(null);
                    return;
                }
            case 24:
                {
                    if (!"ProcessText.queryTextActions".equals(call.method)) {
                        result.notImplemented();
                        return;
                    }
                    // For this kind, the bridge's delegate must be a PackageManager.
                    PackageManager packageManager = (PackageManager) ((PlatformBridge) target).delegate;
                    Intent intent = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain");
                    Map<String, String> actions = new HashMap<>();
                    for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
                        // Keyed by activity class name, so two entries with the same name keep the
                        // later label; when nothing matches, the map stays empty.
                        actions.put(info.activityInfo.name, info.loadLabel(packageManager).toString());
                    }
                    result.success(actions);
                    return;
                }
            default:
                result.notImplemented();
        }
    }

    /** Records on the host whether privacy consent is given. */
    public void setConsentGiven(boolean granted) {
        ((HostContext) target).setConsentGiven(granted);
    }
}
