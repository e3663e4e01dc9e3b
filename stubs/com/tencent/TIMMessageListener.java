// Stand-in for Tencent IM's TIMMessageListener: new messages for the logged-in user, on the main thread.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
