package com.bumptech.glide;

import android.os.SystemProperties;

public final class e_2 {
    private e_2() {}

    /** The system property's value, "" when it is unset. */
    public static String w(String key) {
        return SystemProperties.get(key, "");
    }
}
