// Stand-in for Tencent TIC's TICClassroomOption: which classroom to join, in what role, and who listens.
package com.tencent.ticsdk;

import com.tencent.ticsdk.listener.IClassEventListener;
import com.tencent.ticsdk.listener.IClassroomIMListener;

public class TICClassroomOption {
    public enum Role {
        STUDENT
    }

    int roomId;
    boolean autoMic;
    IClassroomIMListener imListener;
    IClassEventListener eventListener;

    public TICClassroomOption setRoomId(int roomId) {
        this.roomId = roomId;
        return this;
    }

    /** The role, speaker and camera settings are for the audio/video device this stand-in does not have. */
    public TICClassroomOption controlRole(String controlRole) {
        return this;
    }

    public TICClassroomOption autoSpeaker(boolean on) {
        return this;
    }

    public TICClassroomOption setRole(Role role) {
        return this;
    }

    public TICClassroomOption autoCamera(boolean on) {
        return this;
    }

    public TICClassroomOption autoMic(boolean on) {
        autoMic = on;
        return this;
    }

    public TICClassroomOption setClassroomIMListener(IClassroomIMListener listener) {
        imListener = listener;
        return this;
    }

    public TICClassroomOption setClassEventListener(IClassEventListener listener) {
        eventListener = listener;
        return this;
    }

    /** 0: the front camera. */
    public int getCameraId() {
        return 0;
    }
}
