// Stand-in for EaseUI's EaseChatInputMenu: the chat's input row (text box, send, "+") and the extend menu of items under it.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hyphenate.easeui.utils.EaseCommonUtils;

/** Views carry tags for finding them: "ease_input", "ease_send", "ease_more", and each extend item its Integer id. */
public class EaseChatInputMenu extends LinearLayout {
    public interface ChatInputMenuListener {
        void onSendMessage(String content);

        void onExtendMenuItemClick(int itemId, View view);
    }

    private final EditText editText;
    private final LinearLayout extendMenu;
    private ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        Button more = new Button(context), send = new Button(context);
        more.setText("+");
        send.setText(EaseCommonUtils.localText(context, "发送", "Send"));
        editText = new EditText(context);
        editText.setTag("ease_input");
        send.setTag("ease_send");
        more.setTag("ease_more");
        row.addView(more);
        row.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(send);
        addView(row);
        addView(extendMenu = new LinearLayout(context));
        extendMenu.setVisibility(GONE);
        more.setOnClickListener(v -> extendMenu.setVisibility(extendMenu.getVisibility() == VISIBLE ? GONE : VISIBLE));
        send.setOnClickListener(v -> {
            String text = editText.getText().toString();
            if (text.trim().length() > 0 && listener != null) {
                editText.setText("");
                listener.onSendMessage(text);
            }
        });
    }

    public void setChatInputMenuListener(ChatInputMenuListener l) {
        listener = l;
    }

    /** Adds an item to the extend menu; a click hands its id to the listener. */
    public void registerExtendMenuItem(String name, final int itemId) {
        Button item = new Button(getContext());
        item.setText(name);
        item.setTag(itemId);
        item.setOnClickListener(v -> { if (listener != null) listener.onExtendMenuItemClick(itemId, v); });
        extendMenu.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void hideExtendMenuContainer() {
        extendMenu.setVisibility(GONE);
    }

    /** Back closes the extend menu first: true when it did. */
    public boolean onBackPressed() {
        if (extendMenu.getVisibility() != VISIBLE) {
            return false;
        }
        hideExtendMenuContainer();
        return true;
    }
}
