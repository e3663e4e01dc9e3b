// Stand-in for Tencent TIC's IClassEventListener: events of the classroom the device joined, on the main thread.
package com.tencent.ticsdk.listener;

import com.tencent.ilivesdk.ILiveCallBack;

import java.util.List;

public interface IClassEventListener {
    void onRecordTimestampRequest(ILiveCallBack<Long> callBack);

    void onLiveVideoDisconnect(int errCode, String errMsg);

    void onMemberJoin(List<String> users);

    void onMemberQuit(List<String> users);

    void onClassroomDestroy();
}
