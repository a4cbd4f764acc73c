// Stand-in for the OPPO push SDK's register callback.
package com.heytap.msp.push;

public interface RegisterCallback {
    void onRegister(int responseCode, String registerId);
}
