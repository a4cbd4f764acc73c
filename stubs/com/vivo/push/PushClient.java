// Stand-in for the vivo push SDK's client, whose push server can't be reached here: supported on
// vivo devices only; turning push on makes a random reg ID, kept in memory until turned off.
package com.vivo.push;

import android.content.Context;
import android.os.Build;

import java.util.UUID;

public final class PushClient {
    private static final PushClient INSTANCE = new PushClient();

    private PushConfig config;
    private String regId;

    private PushClient() {}

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void initialize(PushConfig config) {
        this.config = config;
    }

    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void turnOnPush(IPushActionListener listener) {
        synchronized (this) {
            if (config == null || !config.privacyStatementAgreed) {
                listener.onStateChanged(101);
                return;
            }
            if (regId == null) {
                regId = UUID.randomUUID().toString();
            }
        }
        // Listeners are called within the call; the real client calls them later, once its server
        // answers.
        listener.onStateChanged(0);
    }

    public void getRegId(IPushQueryActionListener listener) {
        String id;
        synchronized (this) {
            id = regId;
        }
        if (id == null) {
            listener.onFail(1);
        } else {
            listener.onSuccess(id);
        }
    }

    public void turnOffPush(IPushActionListener listener) {
        synchronized (this) {
            regId = null;
        }
        listener.onStateChanged(0);
    }
}
