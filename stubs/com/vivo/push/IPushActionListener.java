// Stand-in for the vivo push SDK's switch listener.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
