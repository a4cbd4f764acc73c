// Stand-in for the Xiaomi push SDK's client, whose push server can't be reached here: registering
// makes a random id, kept in memory until unregistered.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.UUID;

public final class MiPushClient {
    private static String regId;

    private MiPushClient() {}

    public static synchronized void registerPush(Context context, String appId, String appKey) {
        if (regId == null) {
            // Set at once and unchecked; the real id comes later from the server.
            regId = UUID.randomUUID().toString();
        }
    }

    public static synchronized String getRegId(Context context) {
        return regId;
    }

    public static synchronized void unregisterPush(Context context) {
        regId = null;
    }
}
