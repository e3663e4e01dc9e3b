// Stand-in for Tencent TIC's TICManager: login via the IM stand-in, and the classroom (server + video device).
package com.tencent.ticsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMServer;
import com.tencent.TIMTextElem;
import com.tencent.ilivesdk.ILiveCallBack;

/**
 * Joining and leaving answer through the callbacks; room messages go through TIMServer (to the other members);
 * camera and mic only flip state; the video view is only kept.
 */
public class TICManager {
    private static final TICManager INSTANCE = new TICManager();
    private int roomId;
    private String user;
    private int cameraId;
    private boolean camera, mic;
    private View avRootView;

    public static TICManager getInstance() {
        return INSTANCE;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void answer(final ILiveCallBack cb, final Object data, final int code, final String msg) {
        post(() -> {
            if (cb != null) {
                if (msg == null) cb.onSuccess(data);
                else cb.onError("TICSDK", code, msg);
            }
        });
    }

    /** Logs the IM stand-in in with the same id and sig. */
    public void login(String id, String sig, final ILiveCallBack cb) {
        TIMManager.getInstance().login(id, sig, new TIMCallBack() {
            @Override
            public void onSuccess() {
                if (cb != null) cb.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                if (cb != null) cb.onError("IMSDK", code, desc);
            }
        });
    }

    /** Leaves the classroom, if any, and logs the IM stand-in out. */
    public void logout(final ILiveCallBack cb) {
        leave();
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onSuccess() {
                if (cb != null) cb.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                if (cb != null) cb.onError("IMSDK", code, desc);
            }
        });
    }

    public void joinClassroom(TICClassroomOption option, ILiveCallBack cb) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me.isEmpty()) {
            answer(cb, null, 10004, "not logged in");
        } else if (option == null || option.roomId <= 0) {
            answer(cb, null, 10001, "invalid room id");
        } else {
            leave();
            roomId = option.roomId;
            user = me;
            cameraId = option.cameraId;
            camera = option.autoCamera;
            mic = option.autoMic;
            TIMServer.joinRoom(roomId, me, option.imListener, option.eventListener);
            answer(cb, null, 0, null);
        }
    }

    public void quitClassroom(ILiveCallBack cb) {
        answer(cb, null, 10003, leave() ? null : "not in a classroom");
    }

    private boolean leave() {
        if (roomId == 0) {
            return false;
        }
        TIMServer.quitRoom(roomId, user);
        roomId = 0;
        camera = mic = false;
        return true;
    }

    public void enableCamera(int cameraId, boolean enable, ILiveCallBack cb) {
        if (roomId != 0) {
            this.cameraId = cameraId;
            camera = enable;
        }
        answer(cb, null, 10003, roomId != 0 ? null : "not in a classroom");
    }

    public void switchCamera(ILiveCallBack cb) {
        if (roomId != 0) {
            cameraId = 1 - cameraId;
        }
        answer(cb, null, 10003, roomId != 0 ? null : "not in a classroom");
    }

    public void enableMic(boolean enable, ILiveCallBack cb) {
        if (roomId != 0) {
            mic = enable;
        }
        answer(cb, null, 10003, roomId != 0 ? null : "not in a classroom");
    }

    public boolean isMicEnabled() {
        return mic;
    }

    /** Sends text to the classroom (toUser null) or to one user; the others receive it through TIMServer. */
    public void sendTextMessage(String toUser, String text, ILiveCallBack<TIMMessage> cb) {
        if (roomId == 0) {
            answer(cb, null, 10003, "not in a classroom");
            return;
        }
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        if (toUser == null) {
            TIMServer.sendToRoom(roomId, user, msg);
        } else {
            msg = TIMServer.send(user, TIMConversationType.C2C, toUser, msg);
        }
        answer(cb, msg, 0, null);
    }

    /** The view the video goes into; the video itself is a device this stand-in does not have. */
    public void setAvRootView(View view) {
        avRootView = view;
    }
}
