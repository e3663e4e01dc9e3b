// Stand-in for Tencent IM's TIMMessage: a message of elements, its sender, time and conversation.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    final List<TIMElem> elems = new ArrayList<>();
    String sender;
    long time;
    TIMConversation conversation;

    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public int getElementCount() {
        return elems.size();
    }

    /** The sender's id; the logged-in user for a message not sent yet. */
    public String getSender() {
        return sender != null ? sender : TIMManager.getInstance().getLoginUser();
    }

    /** True when the message was sent by the user whose conversation holds it (or is not sent yet). */
    public boolean isSelf() {
        return conversation == null || sender == null || sender.equals(conversation.owner);
    }

    /** Server time of the message in seconds. */
    public long timestamp() {
        return time;
    }

    /** The conversation holding the message; null before it is sent. */
    public TIMConversation getConversation() {
        return conversation;
    }

    TIMMessage copyInto(TIMConversation c) {
        TIMMessage m = new TIMMessage();
        m.elems.addAll(elems);
        m.sender = sender;
        m.time = time;
        m.conversation = c;
        return m;
    }
}
