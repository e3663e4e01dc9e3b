// Stand-in for Tencent IM's TIMManager: this device's IM client (login state, listeners) over the in-process TIMServer.
package com.tencent;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    private volatile String loginUser = "";
    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private volatile TIMConnListener connListener;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** Every answer and delivery of the stand-ins comes through the main looper, as the SDK's do. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The logged-in user's id, "" when nobody is logged in. */
    public String getLoginUser() {
        return loginUser;
    }

    /**
     * Logs the user in (an id and its sig are needed); the conversations TIMServer keeps for that id become this client's.
     * A user not logged in here before then has its unread messages (those that came while it was logged out) delivered.
     */
    public void login(String identifier, String userSig, final TIMCallBack cb) {
        if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)) {
            post(() -> { if (cb != null) cb.onError(6017, "identifier and userSig are required"); });
            return;
        }
        final boolean fresh = !identifier.equals(loginUser);
        loginUser = identifier;
        post(() -> {
            if (cb != null) cb.onSuccess();
            TIMConnListener l = connListener;
            if (l != null) l.onConnected();
            if (!fresh) return;
            for (TIMConversation c : getConversionList()) {
                List<TIMMessage> msgs = c.getMessages();
                for (TIMMessage msg : msgs.subList(msgs.size() - (int) c.getUnreadMessageNum(), msgs.size())) {
                    deliver(identifier, msg);
                }
            }
        });
    }

    public void logout(final TIMCallBack cb) {
        loginUser = "";
        post(() -> { if (cb != null) cb.onSuccess(); });
    }

    /** The logged-in user's conversations, the latest active first. */
    public List<TIMConversation> getConversionList() {
        String me = loginUser;
        return me.isEmpty() ? new ArrayList<TIMConversation>() : TIMServer.conversations(me);
    }

    /** The logged-in user's conversation with a user or group, made when missing (opening a group joins it). */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String me = loginUser;
        if (me.isEmpty()) {
            return new TIMConversation(me, type, peer);
        }
        if (type == TIMConversationType.Group) {
            TIMServer.joinGroup(peer, me);
        }
        return TIMServer.conversation(me, type, peer);
    }

    /** Removes the logged-in user's conversation and its messages. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        String me = loginUser;
        return !me.isEmpty() && TIMServer.delete(me, type, peer);
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    public void setConnectionListener(TIMConnListener listener) {
        connListener = listener;
    }

    /** Called by TIMServer for each message stored for a user: the listeners hear it if that user is logged in here. */
    void deliver(final String user, final TIMMessage msg) {
        if (!user.equals(loginUser)) {
            return;
        }
        post(() -> {
            for (TIMMessageListener l : listeners) {
                if (l.onNewMessages(Collections.singletonList(msg))) {
                    break;
                }
            }
        });
    }

    void reset() {
        loginUser = "";
        listeners.clear();
        connListener = null;
    }
}
