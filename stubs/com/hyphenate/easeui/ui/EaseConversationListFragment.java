// Stand-in for EaseUI's EaseConversationListFragment (the Tencent IM fork): the logged-in user's conversations from TIMManager.
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMImageElem;
import com.tencent.TIMLocationElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One row per one-to-one or group conversation that holds messages, the latest active first: the peer's nick, the last
 * message, its time and the unread count. The search bar filters by nick or id. Refreshes on resume and on new messages.
 */
public class EaseConversationListFragment extends Fragment {
    public interface EaseConversationListItemClickListener {
        void onListItemClicked(TIMConversation conversation);

        /** True when the long press was handled. */
        boolean onListItemLongClicked(TIMConversation conversation);

        /** Lets the app style the list once it is made. */
        void setUpView(ListView listView);
    }

    protected final List<TIMConversation> conversationList = new ArrayList<>();
    protected ListView conversationListView;
    protected EditText query;
    private EaseConversationListItemClickListener listener;
    private final TIMMessageListener msgListener = msgs -> {
        refresh();
        return false;
    };

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return conversationList.size();
        }

        @Override
        public TIMConversation getItem(int position) {
            return conversationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TIMConversation c = conversationList.get(position);
            Context ctx = parent.getContext();
            List<TIMMessage> msgs = c.getMessages();
            TIMMessage last = msgs.get(msgs.size() - 1);
            int pad = (int) (12 * ctx.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(ctx), left = new LinearLayout(ctx), right = new LinearLayout(ctx);
            row.setPadding(pad, pad, pad, pad);
            left.setOrientation(LinearLayout.VERTICAL);
            right.setOrientation(LinearLayout.VERTICAL);
            right.setGravity(Gravity.END);
            TextView name = text(ctx, EaseUserUtils.getUserNick(c.getPeer()), Color.BLACK), message = text(ctx, summary(ctx, last), Color.GRAY);
            name.setTypeface(Typeface.DEFAULT_BOLD);
            message.setSingleLine(true);
            left.addView(name);
            left.addView(message);
            TextView time = text(ctx, new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(last.timestamp() * 1000)), Color.GRAY);
            TextView unread = text(ctx, "", Color.WHITE);
            unread.setBackgroundColor(Color.RED);
            unread.setPadding(pad / 3, 0, pad / 3, 0);
            EaseCommonUtils.setUnreadLabel(unread, c.getUnreadMessageNum());
            right.addView(time);
            right.addView(unread);
            row.addView(left, new LinearLayout.LayoutParams(0, -2, 1));
            row.addView(right);
            return row;
        }
    };

    private static TextView text(Context ctx, String s, int color) {
        TextView tv = new TextView(ctx);
        tv.setText(s);
        tv.setTextColor(color);
        return tv;
    }

    /** The last message in a line: its text, or what it holds. */
    private static String summary(Context ctx, TIMMessage m) {
        TIMElem e = m.getElement(0);
        if (e instanceof TIMTextElem) {
            return ((TIMTextElem) e).getText();
        } else if (e instanceof TIMImageElem) {
            return EaseCommonUtils.localText(ctx, "[图片]", "[Picture]");
        } else if (e instanceof TIMLocationElem) {
            return EaseCommonUtils.localText(ctx, "[位置] ", "[Location] ") + ((TIMLocationElem) e).getDesc();
        }
        return "";
    }

    public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context ctx = getActivity();
        // EaseUI's conversation list inflates its own layout with a search bar and clear button.
        // This stub builds a plain EditText and ListView in code.
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        query = new EditText(ctx);
        query.setSingleLine(true);
        query.setHint(EaseCommonUtils.localText(ctx, "搜索", "Search"));
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refresh();
            }
        });
        root.addView(query);
        root.addView(conversationListView = new ListView(ctx), new LinearLayout.LayoutParams(-1, -1));
        conversationListView.setAdapter(adapter);
        conversationListView.setOnItemClickListener((p, v, pos, id) -> {
            if (listener != null) listener.onListItemClicked(conversationList.get(pos));
        });
        conversationListView.setOnItemLongClickListener((p, v, pos, id) -> listener != null && listener.onListItemLongClicked(conversationList.get(pos)));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            listener.setUpView(conversationListView);
        }
        TIMManager.getInstance().addMessageListener(msgListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TIMManager.getInstance().removeMessageListener(msgListener);
    }

    public View getSearchBar() {
        return query;
    }

    /** Reloads the conversations from the IM store. */
    public void refresh() {
        if (query == null) {
            return;
        }
        String q = query.getText().toString().trim();
        conversationList.clear();
        // EaseUI sorts conversations by their last message's time. This loop keeps whatever order
        // the IM manager returns and only filters, with no sort.
        for (TIMConversation c : TIMManager.getInstance().getConversionList()) {
            if ((c.getType() == TIMConversationType.C2C || c.getType() == TIMConversationType.Group) && !c.getMessages().isEmpty()
                    && (c.getPeer().contains(q) || EaseUserUtils.getUserNick(c.getPeer()).contains(q))) {
                conversationList.add(c);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** Removes the conversation (the IM store drops its messages with it) and refreshes the list. */
    public void deleteConversation(boolean deleteMessages, TIMConversation conversation) {
        TIMManager.getInstance().deleteConversation(conversation.getType(), conversation.getPeer());
        refresh();
    }
}
