/*
 * Opens and hosts one chat screen, either a single chat or a group chat, keyed by the peer or
 * group id passed as "userId" and the type passed as "chatType". navToChat first makes sure the
 * Tencent IM session is logged in as the app's chat account, logging in when needed. Only then
 * does toChat start this activity; navToKeFu first seeds the user cache with a customer-service
 * entry and then takes the same path. The activity reads the extras, builds a title bar from the
 * cached nickname, fetches group info for group chats, and hands the same extras to a ChatFragment
 * that does the messaging. Otto events later refresh the title or close the screen.
 */
package cn.melvirio.ggft.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.GroupDetailsActivity;
import cn.melvirio.ggft.app.AbsApplication;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.bean.GroupDetails;
import cn.melvirio.ggft.model.GroupState;
import cn.melvirio.ggft.net.API;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.squareup.otto.Subscribe;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class ChatActivity extends AbsBaseActivity {

	/**
	 * Chat id used for the customer-service conversation; navToKeFu caches it under its own name.
	 */
	public static String kefu = "admin";
	/** 和谁聊天 */
	private String toChatUsername;
	/**
	 * 1 is handled as a single chat and 2 as a group chat; any other value gets a plain title bar
	 * with no menu.
	 */
	private int chatType;
	private String title;
	private ChatFragment chatFragment;

	public static void navToKeFu(Context context) {
		// Caches the entry first so the title bar can show its nickname; the avatar is the
		// drawable resource id as a string, and 0 marks it as a user rather than a group.
		AbsApplication.userProvider.setUser(kefu, kefu, String.valueOf(R.drawable.ic_fu_wu_zhong_xin), context.getString(R.string.kefu), 0);
		navToChat(context, kefu, 1);
	}

	public static void navToChat(final Context context, final String identify, final int type) {
		if (context != null) {
			String loginUser = TIMManager.getInstance().getLoginUser();
			// Reuses the session only when it is logged in as the chat id the app expects; an
			// empty login user or a different account leads to a fresh login.
			if (!TextUtils.isEmpty(loginUser) && TextUtils.equals(loginUser, API.getUserChatId())) {
				toChat(context, identify, type);
			} else {
				TIMManager.getInstance().login(API.getUserChatId(), API.getUserChatPwd(), new TIMCallBack() {
					@Override
					public void onSuccess() {
						toChat(context, identify, type);
					}
					@Override
					public void onError(int code, String desc) {
						// 6208：被其他终端踢下线，重新登录后再进入聊天
						if (code == 6208) {
							// Retries the whole flow, including the login check, for this code;
							// other errors only show the SDK's description.
							navToChat(context, identify, type);
						} else {
							AtyUtils.showShort(context, desc, false);
						}
					}
				});
			}
		}
	}

	private static void toChat(Context context, String identify, int type) {
		if (context != null) {
			// Blocks a single chat whose target is the logged-in account itself; group chats skip
			// this check.
			if (type == 1 && TextUtils.equals(identify, TIMManager.getInstance().getLoginUser())) {
				Toast.makeText(context, R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("userId", identify);
				intent.putExtra("chatType", type);
				context.startActivity(intent);
			}
		}
	}

	@Override
	public void initIntent(Intent intent) {
		// 聊天人或群id
		toChatUsername = intent.getStringExtra("userId");
		// Defaults to 1 (single chat) when the extra is absent.
		chatType = intent.getIntExtra("chatType", 1);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		title = toChatUsername;
		EaseUser user = EaseUserUtils.getUserInfo(toChatUsername);
		// Relies on initIntent having already set toChatUsername; an uncached id such as "g100" is
		// shown as "g100".
		title = user == null ? toChatUsername : user.getNick();
		DefaultTitlebar.Builder builder = new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_black).setLineHeight(0).setTitle(title);
		switch (chatType) {
		case 1:
			break;
		case 2:
			builder.setMenuImage(R.drawable.ic_group_info).setMenuListener(new BaseTitlebar.OnClickMenuListener() {
				@Override
				public void onClickMenu(View v) {
					// The group's server id is read from the cache at click time, so the click
					// does nothing until saveGroupInfo or the message listener has stored the
					// group.
					EaseUser user = AbsApplication.userProvider.getUser(toChatUsername);
					if (user != null) {
						startActivity(new Intent(mActivity, GroupDetailsActivity.class).putExtra("id", user.getId()));
					}
				}
			});
			// Refreshes the cached group record asynchronously; the title already set here is not
			// updated by the response.
			saveGroupInfo(toChatUsername);
			break;
		}
		return builder.create();
	}

	private void saveGroupInfo(final String username) {
		Map<String, String> map = API.getParams("groupId", username);
		map.put("loginId", API.getUserId());
		ZmVolley.request(new ZmStringRequest("http://server.example/haowaijiao/app/appTencentChat/get_group_info", map, 
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (API.filterJson(response)) {
					// Only the first element of the data array is read; its chatMemberGroup object
					// is cached with type 1 for groups, with the server-relative image path
					// prefixed by the server origin.
					GroupDetails data = JSON.parseObject(JSON.parseObject(response).getJSONArray("data")
							.getJSONObject(0).getJSONObject("chatMemberGroup").toString(), GroupDetails.class);
					AbsApplication.userProvider.setUser(username, data.id, "http://server.example" + data.groupHeadImage, data.groupName, 1);
				}
			}
		},null));
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		requestAllPermissions();
	}

	@Override
	public void initView() {}

	@Override
	public void initData() {
		chatFragment = new ChatFragment();
		// Passes the same userId and chatType extras on, so the fragment opens the same
		// conversation.
		chatFragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment, chatFragment).commit();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		String username = intent.getStringExtra("userId");
		// A new intent for the same peer keeps this screen; a different peer finishes it and
		// starts a fresh instance with the new extras.
		if (TextUtils.equals(toChatUsername, username)) {
			super.onNewIntent(intent);
		} else {
			finish();
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		chatFragment.onBackPressed();
	}

	@Subscribe
	public void updateGroupState(GroupState state) {
		// State 4 reloads the cached nickname into the title; states 11, 12 and 13 close the chat;
		// other states are ignored.
		switch (state.state) {
		case 4:
			EaseUser user = EaseUserUtils.getUserInfo(toChatUsername);
			title = user == null ? toChatUsername : user.getNick();
			((DefaultTitlebar) titlebar).tv_title.setText(title);
			break;
		case 11:
		case 12:
		case 13:
			finish();
			break;
		}
	}
}
