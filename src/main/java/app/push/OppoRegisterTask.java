/*
 * Starts OPPO push registration and is itself the SDK callback, so run and onRegister form one
 * round trip: run passes this to HeytapPushManager.register, and the SDK's answer arrives at
 * onRegister.
 */
package app.push;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.RegisterCallback;

import runtime.PushRuntimeStore;

/**
 * Registers with the OPPO push SDK; its register answer saves the register ID.
 */
public class OppoRegisterTask implements Runnable, RegisterCallback {
    public final VendorPushManager manager;
    public final String appKey;
    public final String appSecret;
    public final int kind;

    public OppoRegisterTask(VendorPushManager manager, String appKey, String appSecret, int kind) {
        this.manager = manager;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.kind = kind;
    }

    @Override
    public void run() {
        HeytapPushManager.register(manager.getContext(), appKey, appSecret, this);
    }

    @Override
    public void onRegister(int responseCode, String registerId) {
        // Only response code 0 saves; any other code leaves the stored register ID as it was, with
        // no retry or log.
        if (responseCode == 0) {
            PushRuntimeStore.saveToken(manager.getContext(), "oppo", registerId);
        }
    }
}
