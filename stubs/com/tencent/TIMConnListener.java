// Stand-in for Tencent IM's TIMConnListener: the state of the connection to the IM server.
package com.tencent;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
