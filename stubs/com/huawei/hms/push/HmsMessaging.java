// Stand-in for the Huawei push SDK's messaging switch, whose push server can't be reached here:
// it keeps only whether push is on.
package com.huawei.hms.push;

import android.content.Context;

public final class HmsMessaging {
    private static final HmsMessaging INSTANCE = new HmsMessaging();

    public volatile boolean pushOn = true;

    private HmsMessaging() {}

    public static HmsMessaging getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * The real method returns a Task for the outcome.
     */
    public void turnOffPush() {
        pushOn = false;
    }
}
