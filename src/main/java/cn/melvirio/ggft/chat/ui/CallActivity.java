/*
 * Runs one call session with the peer username, keyed by roomid. initData sets the app-wide flag,
 * adds callListener and, for an outgoing call, sends the invite. Matching incoming signaling goes
 * to onCallAction, which starts the timer on accept and closes the screen on busy or hang-up.
 * Local accept and hang-up clicks go out through sendCallMessage. onDestroy undoes what initData
 * set up.
 */
package cn.melvirio.ggft.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.app.AbsApplication;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.chat.MessageAttr;
import cn.melvirio.ggft.chat.bean.CallAction;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMValueCallBack;

import java.util.List;

/**
 * 语音、视频通话界面的基类。extras：username 对方聊天账号，roomid 通话房间号，isComingCall 是否来电。
 * 信令走单聊消息（自定义消息 is_voice_call / is_video_call，内容 CallAction）：去电打开即发邀请，对方回忙则提示并关闭，
 * 接听后通话中（计时；音视频设备本身是替身），任一方挂断都通知对方并关闭。
 * 界面打开期间 AbsApplication.isCalling 为 true（这时再来的通话邀请回复忙）。
 */
public abstract class CallActivity extends AbsBaseActivity implements View.OnClickListener {

	/**
	 * username and roomid are set once in initIntent, and they address and filter every signaling
	 * message of this screen.
	 */
	protected String username;
	protected String roomid;
	protected boolean isComingCall;
	protected TextView tv_call_nick, tv_call_state, tv_call_answer, tv_call_hang_up;
	protected Chronometer chronometer;

	/**
	 * The return value is false for every batch, whether or not any message matched.
	 */
	private final TIMMessageListener callListener = new TIMMessageListener() {
		@Override
		public boolean onNewMessages(List<TIMMessage> msgs) {
			for (TIMMessage msg : msgs) {
				TIMConversation conversation = msg.getConversation();
				TIMCustomElem elem = EaseCommonUtils.getTIMCustomElem(msg, callDesc());
				// A message counts only if it has a custom element with this screen's desc, was
				// not sent by the logged-in user, and is a one-to-one message from this peer. A
				// voice screen therefore ignores video signaling.
				if (elem != null && !msg.isSelf() && conversation.getType() == TIMConversationType.C2C && TextUtils.equals(conversation.getPeer(), username)) {
					CallAction action = JSON.parseObject(new String(elem.getData()), CallAction.class);
					// The room id must match as well, so signaling for a different call with the
					// same peer is dropped. A null parse result is skipped.
					if (action != null && TextUtils.equals(action.roomid, roomid)) {
						onCallAction(action.action);
					}
				}
			}
			return false;
		}
	};

	/** 是否视频通话 */
	protected abstract boolean isVideo();

	private String callDesc() {
		return isVideo() ? "is_video_call" : "is_voice_call";
	}

	/** 通话信令消息也带上自己的资料（message_attr） */
	public static void onSetCallMessageAttributes(TIMMessage msg) {
		// Fills the attribute element from the logged-in user's profile. When the provider returns
		// no user, the user fields become empty strings. The group fields are always empty and
		// group_type is "0".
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
		// roomid is read as a generic extra and turned into text, so either a numeric or a string
		// extra works. When it is absent it becomes an empty string, which outgoing messages then
		// carry.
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
		tv_call_state = new TextView(mActivity);
		chronometer = new Chronometer(mActivity);
		tv_call_answer = new TextView(mActivity);
		tv_call_hang_up = new TextView(mActivity);
		tv_call_answer.setText(R.string.call_answer);
		tv_call_hang_up.setText(R.string.call_hang_up);
		// Chronometer is itself a TextView, so all five views share the centering, the 48-pixel
		// vertical padding and the full width, stacked in the order listed.
		for (TextView tv : new TextView[] { tv_call_nick, tv_call_state, chronometer, tv_call_answer, tv_call_hang_up }) {
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, 48, 0, 48);
			layout.addView(tv, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		setContent(layout);
	}

	@Override
	public void initView() {
		EaseUser user = AbsApplication.userProvider.getUser(username);
		tv_call_nick.setText(user == null || user.getNick() == null ? username : user.getNick());
		// Outgoing calls show the calling text, and incoming ones pick the video or voice text by
		// isVideo. The answer button is visible only for incoming calls.
		tv_call_state.setText(!isComingCall ? R.string.call_calling : isVideo() ? R.string.call_coming_video : R.string.call_coming_voice);
		chronometer.setVisibility(View.GONE);
		tv_call_answer.setVisibility(isComingCall ? View.VISIBLE : View.GONE);
		tv_call_answer.setOnClickListener(this);
		tv_call_hang_up.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// isCalling is set before the invite is sent and is cleared only in onDestroy.
		AbsApplication.isCalling = true;
		TIMManager.getInstance().addMessageListener(callListener);
		if (!isComingCall) {
			// Only the caller sends the invite; the incoming side only answers or hangs up.
			sendCallMessage(isVideo() ? "msg_call_make_video" : "msg_call_make_voice");
		}
	}

	@Override
	public void onClick(View v) {
		// Answering tells the peer and applies the accept locally, because the listener skips the
		// user's own messages. Any other view, which here is the hang-up button, tells the peer
		// and closes the screen.
		if (v == tv_call_answer) {
			sendCallMessage("msg_call_accept");
			onCallAction("msg_call_accept");
		} else {
			sendCallMessage("msg_call_hang_up");
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back behaves like hang-up, so the peer is told before the screen closes.
		onClick(tv_call_hang_up);
	}

	/** 对方的信令（接听也由自己这边调用） */
	protected void onCallAction(String action) {
		// Accept sets the chronometer base to now, so the shown time counts from this moment. Busy
		// and hang-up both show a toast and finish. Any other action is ignored.
		if ("msg_call_accept".equals(action)) {
			tv_call_state.setText(R.string.call_in_progress);
			tv_call_answer.setVisibility(View.GONE);
			chronometer.setVisibility(View.VISIBLE);
			chronometer.setBase(SystemClock.elapsedRealtime());
			chronometer.start();
		} else if ("msg_call_busy".equals(action) || "msg_call_hang_up".equals(action)) {
			AtyUtils.showShort(mActivity, "msg_call_busy".equals(action) ? R.string.call_busy : R.string.call_ended, false);
			finish();
		}
	}

	/** 给对方发一条通话信令；发不出去就提示并结束通话 */
	private void sendCallMessage(String action) {
		CallAction callAction = new CallAction();
		callAction.action = action;
		callAction.roomid = roomid;
		TIMCustomElem elem = new TIMCustomElem();
		elem.setDesc(callDesc());
		elem.setData(JSON.toJSONString(callAction).getBytes());
		TIMMessage msg = new TIMMessage();
		msg.addElement(elem);
		onSetCallMessageAttributes(msg);
		// Sent as a one-to-one message to username. Success needs nothing further, while any send
		// error shows the error text and ends the call on this side.
		TIMManager.getInstance().getConversation(TIMConversationType.C2C, username).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
			@Override
			public void onSuccess(TIMMessage message) {
			}

			@Override
			public void onError(int code, String desc) {
				AtyUtils.showShort(mActivity, desc, false);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// This removes the listener, stops the timer and clears the app-wide calling flag that
		// initData set.
		TIMManager.getInstance().removeMessageListener(callListener);
		chronometer.stop();
		AbsApplication.isCalling = false;
		super.onDestroy();
	}
}
