/*
 * Receives each batch of new Tencent IM messages and turns them into cache updates and
 * incoming-call signals. For each message from someone else, it reads the "message_attr" element
 * written by ChatFragment to cache the sender and, in groups, the group. It then looks for voice
 * or video call elements and either broadcasts an incoming call or replies busy when a call is
 * already in progress. While the app is logged in, it also asks the server for the sender's
 * profile and the group's details, and those responses call setUser again for the same keys when
 * they arrive. The Context is used only for the package name and for sending broadcasts.
 */
package cn.melvirio.ggft.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.melvirio.ggft.app.AbsApplication;
import cn.melvirio.ggft.bean.GroupDetails;
import cn.melvirio.ggft.bean.UserInfo;
import cn.melvirio.ggft.chat.bean.CallAction;
import cn.melvirio.ggft.chat.ui.CallActivity;
import cn.melvirio.ggft.net.API;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMValueCallBack;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class MyTIMMessageListener implements TIMMessageListener {

	private Context context;

	public MyTIMMessageListener(Context context) {
		this.context = context;
	}

	@Override
	public boolean onNewMessages(List<TIMMessage> msgs) {
		// An empty list does nothing, and every batch returns false.
		for (TIMMessage msg : msgs) {
			TIMConversation conversation = msg.getConversation();
			String username = conversation.getPeer();
			TIMConversationType type = conversation.getType();
			// Messages sent by this account skip attribute and call parsing but still reach the
			// server refresh below.
			if (!msg.isSelf()) {
				TIMCustomElem customElem = EaseCommonUtils.getTIMCustomElem(msg, "message_attr");
				if (customElem != null) {
					String attrJson = new String(customElem.getData());
					if (!TextUtils.isEmpty(attrJson)) {
						MessageAttr attr = JSON.parseObject(attrJson, MessageAttr.class);
						if (type == TIMConversationType.C2C) { // 单聊
							// In a single chat the conversation peer is the sender, so it is the
							// cache key, stored with type 0.
							AbsApplication.userProvider.setUser(username, attr.user_id, attr.user_avatar, attr.user_nick, 0);
						} else if (type == TIMConversationType.Group) { // 群聊
							// In a group the conversation peer is the group id, so the sender is
							// cached under msg.getSender() and the group under the peer.
							AbsApplication.userProvider.setUser(msg.getSender(), attr.user_id, attr.user_avatar, attr.user_nick, 0);
							// Stays 1 when group_type is null or not a number; e.g. "2" yields 2,
							// while "x" leaves 1.
							int group_type = 1;
							try {
								group_type = Integer.parseInt(attr.group_type);
							} catch (Exception e) {
								e.printStackTrace();
							}
							AbsApplication.userProvider.setUser(username, attr.group_id, attr.group_avatar, attr.group_nick, group_type);
						}
					}
				}
				TIMCustomElem voiceCustomElem = EaseCommonUtils.getTIMCustomElem(msg, "is_voice_call");
				if (voiceCustomElem != null) { // 语音通话
					CallAction callAction = JSON.parseObject(new String(voiceCustomElem.getData()), CallAction.class);
					if (callAction != null) {
						// Only the make-call action starts anything; any other action in the
						// element is ignored here.
						if (TextUtils.equals(callAction.action, "msg_call_make_voice")) {
							// While AbsApplication.isCalling is set, the caller gets a busy reply
							// instead of a second incoming-call broadcast.
							if (AbsApplication.isCalling) {
								sendBusyCallMessage(0, callAction.roomid, conversation);
							} else {
								Intent intent = new Intent("is_voice_call");
								intent.putExtra("from", username);
								intent.putExtra("type", "voice");
								intent.putExtra("roomid", callAction.roomid);
								// Only receivers holding the app's ".CALL" permission get the
								// broadcast, which carries the caller id, the call type and the
								// room id.
								String receiverPermission = context.getPackageName() + ".CALL";
								context.sendBroadcast(intent, receiverPermission);
							}
						}
					}
				}
				TIMCustomElem videoCustomElem = EaseCommonUtils.getTIMCustomElem(msg, "is_video_call");
				if (videoCustomElem != null) { // 视频通话
					CallAction callAction = JSON.parseObject(new String(videoCustomElem.getData()), CallAction.class);
					if (callAction != null) {
						if (TextUtils.equals(callAction.action, "msg_call_make_video")) {
							if (AbsApplication.isCalling) {
								sendBusyCallMessage(1, callAction.roomid, conversation);
							} else {
								Intent intent = new Intent("is_video_call");
								intent.putExtra("from", username);
								intent.putExtra("type", "video");
								intent.putExtra("roomid", callAction.roomid);
								String receiverPermission = context.getPackageName() + ".CALL";
								context.sendBroadcast(intent, receiverPermission);
							}
						}
					}
				}
			}
			// Runs for every message, including this account's own, so the cache is refreshed from
			// the server even when no attributes were sent.
			if (API.isLogin()) {
				if (type == TIMConversationType.C2C) {
					saveUserInfo(username);
				} else if (type == TIMConversationType.Group) {
					saveUserInfo(msg.getSender());
					saveGroupInfo(username);
				}
			}
		}
		return false;
	}

	private void saveUserInfo(final String username) {
		Map<String, String> map = API.getParams("id", username);
		map.put("telephone", "");
		map.put("nickName", "");
		ZmVolley.request(new ZmStringRequest("http://server.example/haowaijiao/app/hwjSysMember/memberList", map, 
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (API.filterJson(response)) {
					List<UserInfo> datas = API.parseJson(response, UserInfo.class);
					// Only the first matching member is used, with its server-relative avatar path
					// prefixed by the server origin; an empty or null list leaves the cache
					// unchanged.
					if (datas != null && datas.size() > 0) {
						UserInfo dataBean = datas.get(0);
						AbsApplication.userProvider.setUser(username, dataBean.id, "http://server.example" + dataBean.headImage, dataBean.nickName, 0);
					}
				}
			}
		},null));
	}

	private void saveGroupInfo(final String username) {
		Map<String, String> map = API.getParams("groupId", username);
		map.put("loginId", API.getUserId());
		ZmVolley.request(new ZmStringRequest("http://server.example/haowaijiao/app/appTencentChat/get_group_info", map, 
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (API.filterJson(response)) {
					// Caches the chatMemberGroup object of the first data element as a group entry
					// with type 1.
					GroupDetails data = JSON.parseObject(JSON.parseObject(response).getJSONArray("data")
							.getJSONObject(0).getJSONObject("chatMemberGroup").toString(), GroupDetails.class);
					AbsApplication.userProvider.setUser(username, data.id, "http://server.example" + data.groupHeadImage, data.groupName, 1);
				}
			}
		},null));
	}

	/**
	 * 发送被叫忙消息
	 * @param type 0为语音通话，1为视频通话
	 * @param conversation 通话对方
	 */
	private void sendBusyCallMessage(int type, String roomid, TIMConversation conversation) {
		TIMMessage msg = new TIMMessage();
		TIMCustomElem elem = new TIMCustomElem();
		// The busy reply uses the same element description as the incoming call, so it arrives
		// under the same key the caller sent.
		elem.setDesc(type == 0 ? "is_voice_call" : "is_video_call");
		CallAction callAction = new CallAction();
		callAction.action = "msg_call_busy";
		callAction.roomid = String.valueOf(roomid);
		elem.setData(JSON.toJSONString(callAction).getBytes());
		msg.addElement(elem);
		// The message passes through CallActivity.onSetCallMessageAttributes before sending; with
		// a null conversation nothing is sent.
		CallActivity.onSetCallMessageAttributes(msg);
		if (conversation != null) {
			conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
				@Override
				public void onSuccess(TIMMessage msg) {

				}
				@Override
				public void onError(int code, String desc) {

				}
			});
		}
	}
}
