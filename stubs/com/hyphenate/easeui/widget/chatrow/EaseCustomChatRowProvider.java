// Stand-in for EaseUI's EaseCustomChatRowProvider: the app's own row types in the chat list (0 / null = the default row).
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.tencent.TIMMessage;

public interface EaseCustomChatRowProvider {
    /** How many row types the app adds (the list's view type count grows by it). */
    int getCustomChatRowTypeCount();

    /** The app's row type of the message, above 0; 0 for the default row. */
    int getCustomChatRowType(TIMMessage message);

    /** The presenter making the row of a message of an app row type, or null for the default row. */
    EaseChatRowPresenter getCustomChatRow(TIMMessage message, int position, BaseAdapter adapter);
}
