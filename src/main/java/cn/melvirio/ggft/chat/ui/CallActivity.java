package cn.melvirio.ggft.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.ggft.R;
import cn.melvirio.ggft.app.AbsApplication;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.chat.MessageAttr;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.domain.EaseUser;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;

/**
 * 语音、视频通话界面的基类。extras：username 对方聊天账号，roomid 通话房间号，isComingCall 是否来电。
 * 界面打开期间 AbsApplication.isCalling 为 true（这时再来的通话邀请回复忙）。
 */
public abstract class CallActivity extends AbsBaseActivity {

	protected String username;
	protected String roomid;
	protected boolean isComingCall;
	protected TextView tv_call_nick, tv_call_answer, tv_call_hang_up;

	/** 通话信令消息也带上自己的资料（message_attr） */
	public static void onSetCallMessageAttributes(TIMMessage msg) {
		EaseUser user = AbsApplication.userProvider.getUser(TIMManager.getInstance().getLoginUser());
		MessageAttr attr = new MessageAttr();
		attr.user_id = user == null ? "" : user.getId();
		attr.user_avatar = user == null ? "" : user.getAvatar();
		attr.user_nick = user == null ? "" : user.getNick();
		attr.group_id = "";
		attr.group_avatar = "";
		attr.group_nick = "";
		attr.group_type = "0";
		TIMCustomElem elem = new TIMCustomElem();
		elem.setDesc("message_attr");
		elem.setData(JSON.toJSONString(attr).getBytes());
		msg.addElement(elem);
	}

	@Override
	public void initIntent(Intent intent) {
		username = intent.getStringExtra("username");
		Object room = intent.getExtras() == null ? null : intent.getExtras().get("roomid");
		roomid = room == null ? "" : String.valueOf(room);
		isComingCall = intent.getBooleanExtra("isComingCall", false);
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(mActivity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		tv_call_nick = new TextView(mActivity);
		tv_call_answer = new TextView(mActivity);
		tv_call_hang_up = new TextView(mActivity);
		tv_call_answer.setText(R.string.call_answer);
		tv_call_hang_up.setText(R.string.call_hang_up);
		for (TextView tv : new TextView[] { tv_call_nick, tv_call_answer, tv_call_hang_up }) {
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, 48, 0, 48);
			layout.addView(tv, -1, -2);
		}
		setContent(layout);
	}

	@Override
	public void initView() {
		EaseUser user = AbsApplication.userProvider.getUser(username);
		tv_call_nick.setText(user == null || user.getNick() == null ? username : user.getNick());
		tv_call_answer.setVisibility(isComingCall ? View.VISIBLE : View.GONE);
		tv_call_answer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
			}
		});
		tv_call_hang_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		AbsApplication.isCalling = true;
	}

	@Override
	protected void onDestroy() {
		AbsApplication.isCalling = false;
		super.onDestroy();
	}
}
