// Stand-in for EaseUI's EaseChatRowPresenter: makes the row of a message of a row type the app adds to the chat list.
package com.hyphenate.easeui.widget.presenter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.tencent.TIMMessage;

public abstract class EaseChatRowPresenter {
    public abstract View createChatRow(Context context, TIMMessage message, int position, BaseAdapter adapter);
}
