/*
 * Hosts the conversation screen: it inflates a header with system-message, add and search buttons
 * and embeds an EaseConversationListFragment in rl_fragment. It also acts as that fragment's item
 * listener. Tapping a conversation marks it read and opens ChatActivity in one-to-one mode 1 or
 * group mode 2. A long press asks for confirmation before deleting the conversation. initData
 * creates the embedded fragment, and both setUpView and the delete callback call into it, so they
 * depend on initData having run.
 */
package cn.melvirio.ggft.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.SearchResultActivity;
import cn.melvirio.ggft.base.AbsBaseFragment;
import cn.melvirio.ggft.chat.ChatActivity;
import cn.melvirio.ggft.pop.AddFriendPop;

import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;

/**
 * 消息列表
 */
public class MessageListFragment extends AbsBaseFragment implements View.OnClickListener,
        EaseConversationListFragment.EaseConversationListItemClickListener {

    /**
     * 系统消息
     */
    protected ImageView iv_sys_msg;
    protected ImageView iv_add;// 添加朋友（创建群组或加好友）
    protected ImageView iv_search;// 搜索
    protected AddFriendPop popAdd;

    /**
     * Created in initData; setUpView and the long-press confirm callback both use it.
     */
    private EaseConversationListFragment fragment;

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the layout root is inflated without parent layout params.
        return inflater.inflate(R.layout.fragment_message_list, null);
    }

    @Override
    public void initView(View view) {
        iv_sys_msg = view.findViewById(R.id.iv_sys_msg);
        iv_add = view.findViewById(R.id.iv_add);
        iv_search = view.findViewById(R.id.iv_search);
        iv_sys_msg.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        // Starts hidden, but its click listener stays attached for when it is made visible.
        iv_sys_msg.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initData() {
        fragment = new EaseConversationListFragment();
        fragment.setConversationListItemClickListener(this);
        // replace swaps out whatever already sits in rl_fragment, so running initData again leaves
        // one list rather than stacking them.
        mFragmentManager.beginTransaction().replace(R.id.rl_fragment, fragment).commit();
    }

    @Override
    public void onListItemClicked(final TIMConversation conversation) {
        // The conversation is marked read before the type check, so types other than C2C and Group
        // are still marked read but open no chat.
        conversation.setReadMessage();
        TIMConversationType chatType = conversation.getType();
        if (chatType == TIMConversationType.C2C) {
            // 单聊
            ChatActivity.navToChat(mActivity, conversation.getPeer(), 1);
        } else if (chatType == TIMConversationType.Group) {
            // 群聊
            ChatActivity.navToChat(mActivity, conversation.getPeer(), 2);
        }
    }

    @Override
    public boolean onListItemLongClicked(final TIMConversation conversation) {
        // 删除会话
        DefaultHintDialog dialog = new DefaultHintDialog(mActivity);
        dialog.showHintDialog2(getString(R.string.del_conversation_history), new ConfirmHintDialogListener() {
            @Override
            public void clickConfirmButton() {
                // Deletion runs only when the dialog is confirmed; the conversation parameter is
                // final so this listener can reach it.
                fragment.deleteConversation(true, conversation);
            }
        });
        // Returning true reports the long press as handled.
        return true;
    }

    @Override
    public void setUpView(ListView listView) {
        // Hides the library's built-in search bar; searching goes through the iv_search button
        // instead.
        fragment.getSearchBar().setVisibility(View.GONE);
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(mActivity, R.color.colorDivider)));
        // The divider height of 0.5 dp is converted to pixels for the current screen density.
        listView.setDividerHeight(AtyUtils.dip2px(mActivity, 0.5f));
        listView.setBackgroundColor(Color.WHITE);
        // The list is registered for a context menu on the host activity.
        getActivity().registerForContextMenu(listView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sys_msg:
                // 系统消息
                if (!isLogin()) {
                    toLoginActivity();
                }
                break;
            case R.id.iv_add:
                // 添加朋友（创建群组或加好友）
                if (isLogin()) {
                    // The popup is created once and reused; its dismiss listener restores full
                    // window brightness.
                    if (popAdd == null) {
                        popAdd = new AddFriendPop(mActivity);
                        popAdd.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                popAdd.setBackAlpha(mActivity, 1.0f);
                            }
                        });
                    }
                    popAdd.showAsDown(v);
                    // Dims the window behind the popup to 0.6 after it is shown; the dismiss
                    // listener sets it back to 1.0.
                    popAdd.setBackAlpha(mActivity, 0.6f);
                } else {
                    toLoginActivity();
                }
                break;
            case R.id.iv_search:
                // 搜索
                startActivity(new Intent(mActivity, SearchResultActivity.class));
                break;
        }
    }
}
