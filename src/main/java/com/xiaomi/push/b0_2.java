package com.xiaomi.push;

import android.util.Log;

import com.vivo.push.IPushActionListener;

/**
 * The answer to turning vivo push off.
 */
public class b0_2 implements IPushActionListener {
    public final int kind;

    public b0_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void onStateChanged(int state) {
        Log.d("VendorPush", "vivo push turned off, state " + state);
    }
}
