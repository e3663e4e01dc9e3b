// Stand-in for Tencent TIC's TICClassroomOption: which classroom to join, in what role, and who listens.
package com.tencent.ticsdk;

import com.tencent.ticsdk.listener.IClassEventListener;
import com.tencent.ticsdk.listener.IClassroomIMListener;

public class TICClassroomOption {
    public enum Role {
        STUDENT
    }

    int roomId;
    String controlRole;
    boolean autoSpeaker, autoCamera, autoMic;
    Role role;
    int cameraId; // 0: the front camera
    IClassroomIMListener imListener;
    IClassEventListener eventListener;

    public TICClassroomOption setRoomId(int roomId) {
        this.roomId = roomId;
        return this;
    }

    public TICClassroomOption controlRole(String controlRole) {
        this.controlRole = controlRole;
        return this;
    }

    public TICClassroomOption autoSpeaker(boolean on) {
        autoSpeaker = on;
        return this;
    }

    public TICClassroomOption setRole(Role role) {
        this.role = role;
        return this;
    }

    public TICClassroomOption autoCamera(boolean on) {
        autoCamera = on;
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

    public int getCameraId() {
        return cameraId;
    }
}
