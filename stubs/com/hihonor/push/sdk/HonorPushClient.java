// Stand-in for the Honor push SDK's client, whose push server can't be reached here: supported on
// Honor devices only; a random token, kept in memory until deleted.
package com.hihonor.push.sdk;

import android.content.Context;
import android.os.Build;

import java.util.UUID;

public final class HonorPushClient {
    private static final HonorPushClient INSTANCE = new HonorPushClient();

    private boolean initialized;
    private String token;

    private HonorPushClient() {}

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public boolean checkSupportHonorPush(Context context) {
        return "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public synchronized void init(Context context, boolean autoInitToken) {
        // autoInitToken is ignored; with true, the real client fetches a token unasked.
        initialized = true;
    }

    public synchronized void getPushToken(HonorPushCallback<String> callback) {
        if (!initialized) {
            callback.onFailure(-1, "not initialized");
            return;
        }
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        // Answers at once; the real client answers later.
        callback.onSuccess(token);
    }

    public synchronized void deletePushToken(HonorPushCallback<Void> callback) {
        token = null;
        callback.onSuccess(null);
    }
}
