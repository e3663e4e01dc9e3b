// Stand-in for Tencent IM's TIMConversation: one user's conversation with a peer (a user or a group), kept by TIMServer.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    final String owner;
    final TIMConversationType type;
    final String peer;
    final List<TIMMessage> msgs = new ArrayList<>();
    long unread;
    long order;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    /** The other user's id for C2C, the group id for Group. */
    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public long getUnreadMessageNum() {
        synchronized (TIMServer.class) {
            return unread;
        }
    }

    public void setReadMessage() {
        synchronized (TIMServer.class) {
            unread = 0;
        }
    }

    /** The stored messages, oldest first. */
    public List<TIMMessage> getMessages() {
        synchronized (TIMServer.class) {
            return new ArrayList<>(msgs);
        }
    }

    /** Sends as the conversation's owner, who must be the logged-in user; stores it and answers on the main thread. */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        if (!owner.equals(TIMManager.getInstance().getLoginUser())) {
            TIMManager.post(() -> { if (cb != null) cb.onError(6014, "not logged in as " + owner); });
        } else if (msg == null || msg.getElementCount() == 0) {
            TIMManager.post(() -> { if (cb != null) cb.onError(6004, "empty message"); });
        } else {
            TIMServer.send(owner, type, peer, msg);
            TIMManager.post(() -> { if (cb != null) cb.onSuccess(msg); });
        }
    }
}
