// Stand-in for the vivo push SDK's reg ID listener.
package com.vivo.push;

public interface IPushQueryActionListener {
    void onSuccess(String regId);

    void onFail(Integer errorCode);
}
