/*
 * Base class for a main screen with four tabs, each a radio button with its own unread badge.
 * Checking a button maps its id to an index from 1 to 4 and passes it to the subclass's
 * setTabSelection. setCheckIndex and the "index" extra of a new intent select a tab only by
 * checking its button, so the checked-change listener always drives the switch. initData starts
 * the chat service, logs in to the TIC SDK when the user is logged in, and opens tab 1. Each
 * resume recomputes the messaging unread total for tab 2, and Back goes through a two-press exit.
 */
package cn.melvirio.ggft;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.chat.MyChatService;
import cn.melvirio.ggft.net.API;

import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ticsdk.TICManager;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsMainActivity<P extends BasePresenter> extends AbsBaseActivity<P>
		implements CompoundButton.OnCheckedChangeListener {

	protected RadioButton btn_main_tab1;
	protected RadioButton btn_main_tab2;
	protected RadioButton btn_main_tab3;
	protected RadioButton btn_main_tab4;

	protected TextView tv_unread_count1;
	protected TextView tv_unread_count2;
	protected TextView tv_unread_count3;
	protected TextView tv_unread_count4;

	/**
	 * Last index given to setCheckIndex; this is the only place in this code that writes it.
	 */
	protected int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before the superclass onCreate, so it comes ahead of any setup the base activity
		// performs there.
		API.initRefreshText(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_abs_main);
	}

	@Override
	public void initView() {
		btn_main_tab1 = findViewById(R.id.btn_main_tab1);
		btn_main_tab2 = findViewById(R.id.btn_main_tab2);
		btn_main_tab3 = findViewById(R.id.btn_main_tab3);
		btn_main_tab4 = findViewById(R.id.btn_main_tab4);
		tv_unread_count1 = findViewById(R.id.tv_unread_count1);
		tv_unread_count2 = findViewById(R.id.tv_unread_count2);
		tv_unread_count3 = findViewById(R.id.tv_unread_count3);
		tv_unread_count4 = findViewById(R.id.tv_unread_count4);
		btn_main_tab1.setOnCheckedChangeListener(this);
		btn_main_tab2.setOnCheckedChangeListener(this);
		btn_main_tab3.setOnCheckedChangeListener(this);
		btn_main_tab4.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Calls with isChecked false, such as a button being unchecked, are ignored, so each
		// selection triggers setTabSelection only for the newly checked tab.
		if (isChecked) {
			int id = buttonView.getId();
			if (id == R.id.btn_main_tab1) {
				setTabSelection(1);
			} else if (id == R.id.btn_main_tab2) {
				setTabSelection(2);
			} else if (id == R.id.btn_main_tab3) {
				setTabSelection(3);
			} else if (id == R.id.btn_main_tab4) {
				setTabSelection(4);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Falls back to tab 1 when the intent carries no "index" extra.
		int index = intent.getIntExtra("index", 1);
		setCheckIndex(index);
	}

	/**
	 * Values outside 1 to 4 are stored but check no button. Checking a button that is already
	 * checked raises no change event, so setTabSelection does not run again for the current tab.
	 */
	public void setCheckIndex(int index) {
		this.index = index;
		switch (index) {
		case 1:
			btn_main_tab1.setChecked(true);
			break;
		case 2:
			btn_main_tab2.setChecked(true);
			break;
		case 3:
			btn_main_tab3.setChecked(true);
			break;
		case 4:
			btn_main_tab4.setChecked(true);
			break;
		}
	}

	@Override
	public void initData() {
		startService(new Intent(mActivity, MyChatService.class));
		// Both login callbacks are empty, so the login result is not acted on here.
		if (isLogin()) {
			TICManager.getInstance().login(API.getUserChatId(), API.getUserChatPwd(), new ILiveCallBack() {

				@Override
				public void onSuccess(Object data) {
				}

				@Override
				public void onError(String module, int errCode, String errMsg) {
				}
			});
		}
		// Checking tab 1 fires onCheckedChanged, which performs the first setTabSelection(1).
		btn_main_tab1.setChecked(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key is consumed. doubleClickExit gets a 2000 ms window and the exit message.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			doubleClickExit(2000, getString(R.string.exit_message));
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Indexes outside 1 to 4 are ignored. Showing or formatting the count is left to
	 * EaseCommonUtils.setUnreadLabel.
	 */
	public void setUnreadCount(int index, long unreadCount) {
		switch (index) {
		case 1:
			EaseCommonUtils.setUnreadLabel(tv_unread_count1, unreadCount);
			break;
		case 2:
			EaseCommonUtils.setUnreadLabel(tv_unread_count2, unreadCount);
			break;
		case 3:
			EaseCommonUtils.setUnreadLabel(tv_unread_count3, unreadCount);
			break;
		case 4:
			EaseCommonUtils.setUnreadLabel(tv_unread_count4, unreadCount);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getUnReadCount();
	}

	/**
	 * Adds up unread messages over C2C and Group conversations only. For example, C2C with 3
	 * unread, Group with 2 and a conversation of another type with 5 give 5. When not logged in, 0
	 * is passed to the tab 2 badge.
	 */
	private void getUnReadCount() {
		long unreadCount = 0;
		if (isLogin()) {
			List<TIMConversation> list = new ArrayList<TIMConversation>();
			List<TIMConversation> conversations = TIMManager.getInstance().getConversionList();
			if (conversations != null && conversations.size() > 0) {
				for (TIMConversation conversation : conversations) {
					if (conversation.getType() == TIMConversationType.C2C
							|| conversation.getType() == TIMConversationType.Group) {
						list.add(conversation);
					}
				}
			}
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					unreadCount += list.get(i).getUnreadMessageNum();
				}
			}
		}
		setUnreadCount(2, unreadCount);
	}

	protected abstract void hideFragments(FragmentTransaction transaction);

	protected abstract void setTabSelection(int index);

}
