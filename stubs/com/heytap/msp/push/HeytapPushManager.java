// Stand-in for the OPPO push SDK, whose push server can't be reached here: supported on OPPO and
// realme devices only; registering makes a random register ID, kept in memory until unregistered.
package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;

import java.util.Locale;
import java.util.UUID;

public final class HeytapPushManager {
    private static String registerId;

    private HeytapPushManager() {}

    public static void init(Context context, boolean debug) {}

    public static boolean isSupportPush(Context context) {
        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        return manufacturer.contains("oppo") || manufacturer.contains("realme");
    }

    public static void register(Context context, String appKey, String appSecret, RegisterCallback callback) {
        String id;
        synchronized (HeytapPushManager.class) {
            if (registerId == null) {
                registerId = UUID.randomUUID().toString();
            }
            id = registerId;
        }
        // Answers at once with code 0 and leaves appKey and appSecret unchecked; the real SDK asks
        // its server first.
        callback.onRegister(0, id);
    }

    /** "" until registered. */
    public static synchronized String getRegisterID() {
        return registerId == null ? "" : registerId;
    }

    public static synchronized void unRegister() {
        registerId = null;
    }
}
