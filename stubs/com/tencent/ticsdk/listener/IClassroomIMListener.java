// Stand-in for Tencent TIC's IClassroomIMListener: messages of the classroom the device joined, on the main thread.
package com.tencent.ticsdk.listener;

import com.tencent.TIMMessage;

public interface IClassroomIMListener {
    void onRecvTextMsg(int roomId, String userName, String msg);

    void onRecvCustomMsg(int roomId, String userName, byte[] data);

    void onRecvMessage(TIMMessage msg);
}
