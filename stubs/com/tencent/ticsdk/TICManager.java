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
import com.tencent.ilivesdk.ILiveCallBack;

/**
 * Joining and leaving answer through the callbacks; room messages go through TIMServer (to the other members);
 * the mic only flips state; camera and video are a device this stand-in does not have.
 */
public class TICManager {
    private static final TICManager INSTANCE = new TICManager();
    private int roomId;
    private String user;
    private boolean mic;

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

    /** The IM stand-in's answer, handed on as TIC's. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static TIMCallBack im(final ILiveCallBack cb) {
        return new TIMCallBack() {
            @Override
            public void onSuccess() {
                if (cb != null) cb.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                if (cb != null) cb.onError("IMSDK", code, desc);
            }
        };
    }

    /** Logs the IM stand-in in with the same id and sig. */
    public void login(String id, String sig, ILiveCallBack cb) {
        TIMManager.getInstance().login(id, sig, im(cb));
    }

    /** Leaves the classroom, if any, and logs the IM stand-in out. */
    public void logout(ILiveCallBack cb) {
        leave();
        TIMManager.getInstance().logout(im(cb));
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
        mic = false;
        return true;
    }

    /** The camera is a device this stand-in does not have: in a classroom it only answers success. */
    public void enableCamera(int cameraId, boolean enable, ILiveCallBack cb) {
        answer(cb, null, 10003, roomId != 0 ? null : "not in a classroom");
    }

    public void switchCamera(ILiveCallBack cb) {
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
        answer(cb, toUser == null ? TIMServer.sendTextToRoom(roomId, user, text)
                : TIMServer.sendText(user, TIMConversationType.C2C, toUser, text), 0, null);
    }

    /** The view the video would go into; the video is a device this stand-in does not have. */
    public void setAvRootView(View view) {
    }
}
