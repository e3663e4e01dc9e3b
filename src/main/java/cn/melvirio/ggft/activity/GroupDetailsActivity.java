/*
 * Loads a group by its "id" extra from get_group_info, passing the login id, and fills the avatar,
 * name, count, intro and a horizontal member strip. Membership and ownership from the response
 * decide which buttons show. Ownership is also stored as a Boolean tag on the quit and name views,
 * and onClick reads it back. Joining reloads the page, quitting or dissolving posts a GroupState
 * event and closes, and renaming posts GroupState 4. A missing id finishes the activity in
 * initIntent, and initData returns early.
 */
package cn.melvirio.ggft.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.adapter.UserGridAdapter;
import cn.melvirio.ggft.app.AbsApplication;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.bean.GroupDetails;
import cn.melvirio.ggft.bean.UserList;
import cn.melvirio.ggft.chat.ChatActivity;
import cn.melvirio.ggft.model.GroupState;
import cn.melvirio.ggft.net.API;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 群资料（extra "id" 群 id）：get_group_info 的群头像、名称、人数、介绍与成员；成员可进群聊、退群（群主为解散），
 * 非成员可加入；群主点群名可改名。
 */
public class GroupDetailsActivity extends AbsBaseActivity implements View.OnClickListener {

	private String id;
	private GroupDetails group;
	private ImageView iv_group_avatar;
	private TextView tv_group_name, tv_group_count, tv_group_intro, tv_group_chat, tv_group_join, tv_group_quit;
	private RecyclerView rv_member;

	@Override
	public void initIntent(Intent intent) {
		id = intent.getStringExtra("id");
		// finish only schedules closing, which is why initData checks the id again.
		if (TextUtils.isEmpty(id)) {
			finish();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black)
				.setTitle(getString(R.string.group_details_title)).setTitleBold().create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_group_details);
	}

	@Override
	public void initView() {
		iv_group_avatar = findViewById(R.id.iv_group_avatar);
		tv_group_name = findViewById(R.id.tv_group_name);
		tv_group_count = findViewById(R.id.tv_group_count);
		tv_group_intro = findViewById(R.id.tv_group_intro);
		tv_group_chat = findViewById(R.id.tv_group_chat);
		tv_group_join = findViewById(R.id.tv_group_join);
		tv_group_quit = findViewById(R.id.tv_group_quit);
		rv_member = findViewById(R.id.rv_member);
		rv_member.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
		tv_group_chat.setOnClickListener(this);
		tv_group_join.setOnClickListener(this);
		tv_group_quit.setOnClickListener(this);
		tv_group_name.setOnClickListener(this);
	}

	@Override
	public void initData() {
		if (TextUtils.isEmpty(id)) {
			return;
		}
		Map<String, String> params = API.getParams("groupId", id);
		params.put("loginId", API.getUserId());
		ZmVolley.request(new ZmStringRequest(API.get_group_info, params, new VolleySuccessListener(this, "群资料") {
			@Override
			public void onSuccessResponse(String response) {
				// The first element of the data array carries chatMemberGroup, members, is_member
				// and the other fields read by setData.
				setData(JSON.parseObject(response).getJSONArray("data").getJSONObject(0));
			}
		}, new VolleyErrorListener(this, "群资料")), REQUEST_TAG);
	}

	private void setData(JSONObject data) {
		JSONObject info = data.getJSONObject("chatMemberGroup");
		group = info.toJavaObject(GroupDetails.class);
		final List<UserList> members = JSON.parseArray(String.valueOf(data.getJSONArray("members")), UserList.class);
		// The stored avatar path is appended to IMAGE_URL, and default_avatar is shown when it is
		// missing.
		AfApplication.imageLoader.loadImage(API.IMAGE_URL + group.groupHeadImage, iv_group_avatar, R.drawable.default_avatar);
		tv_group_name.setText(group.groupName);
		// The count is the size of the members list returned, formatted as text.
		tv_group_count.setText(String.format(getString(R.string.user_details_group_count), members.size() + ""));
		tv_group_intro.setText(info.getString("intro"));
		UserGridAdapter adapter = new UserGridAdapter(R.layout.item_user_grid3, members);
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				UserList item = members.get(position);
				// Defaults to 2 and otherwise is sysType minus one, so "3" gives 2 and "1" gives
				// 0. A non-numeric sysType keeps 2.
				int type = 2;
				try {
					type = Integer.parseInt(item.sysType) - 1;
				} catch (Exception e) {
					e.printStackTrace();
				}
				startActivity(new Intent(mActivity, UserDetailsActivity.class).putExtra("type", type).putExtra("id", item.id));
			}
		});
		rv_member.setAdapter(adapter);
		// The user is a member only when is_member is exactly "1", and the owner only when ownerId
		// equals the current user id. TextUtils.equals treats two nulls as equal.
		boolean member = "1".equals(data.getString("is_member"));
		boolean owner = TextUtils.equals(info.getString("ownerId"), API.getUserId());
		tv_group_chat.setVisibility(member ? View.VISIBLE : View.GONE);
		tv_group_quit.setVisibility(member ? View.VISIBLE : View.GONE);
		tv_group_quit.setText(owner ? R.string.group_details_dissolve : R.string.group_details_quit);
		// These Boolean tags drive onClick: the name view opens the rename dialog only for the
		// owner, and the quit view picks dissolve over quit.
		tv_group_quit.setTag(owner);
		tv_group_name.setTag(owner);
		tv_group_join.setVisibility(member ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored until the group has loaded.
		if (group == null) {
			return;
		}
		if (v.getId() == R.id.tv_group_chat) {
			// The chat branch comes before the login check. It registers the group in userProvider
			// and opens the chat with type 2.
			AbsApplication.userProvider.setUser(group.tencentId, group.id, API.IMAGE_URL + group.groupHeadImage, group.groupName, 1);
			ChatActivity.navToChat(mActivity, group.tencentId, 2);
		} else if (!isLogin()) {
			toLoginActivity();
		} else if (v.getId() == R.id.tv_group_name) {
			if (Boolean.TRUE.equals(v.getTag())) {
				showRenameDialog();
			}
		} else if (v.getId() == R.id.tv_group_join) {
			change(API.addMemberToGroup, 0);
		} else if (Boolean.TRUE.equals(v.getTag())) {
			change(API.dissolveMyGroup, 11);
		} else {
			change(API.delMemberToGroup, 12);
		}
	}

	/** 群主改群名：mod_group_name，成功后更新聊天里的群资料并发 GroupState(4) */
	private void showRenameDialog() {
		final EditText et_name = new EditText(mActivity);
		et_name.setText(group.groupName);
		new AlertDialog.Builder(mActivity).setTitle(R.string.group_details_rename).setView(et_name)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The name is trimmed, and a blank name shows a toast and sends nothing.
						// The AlertDialog button has already dismissed the dialog by then.
						final String name = et_name.getText().toString().trim();
						if (TextUtils.isEmpty(name)) {
							AtyUtils.showShort(mActivity, R.string.create_group_name_hint, false);
							return;
						}
						showLoading(null);
						Map<String, String> params = API.getParams("groupId", group.id);
						params.put("memberId", API.getUserId());
						params.put("group_name", name);
						ZmVolley.request(new ZmStringRequest(API.mod_group_name, params, new VolleySuccessListener(GroupDetailsActivity.this, "群名称", 3) {
							@Override
							public void onSuccessResponse(String response) {
								// Local state, the title text and the chat profile change only
								// after the server reports success.
								group.groupName = name;
								tv_group_name.setText(name);
								AbsApplication.userProvider.setUser(group.tencentId, group.id, API.IMAGE_URL + group.groupHeadImage, name, 1);
								BusProvider.getInstance().post(new GroupState(4, group.id));
							}
						}, new VolleyErrorListener(GroupDetailsActivity.this, "群名称")), REQUEST_TAG);
					}
				}).show();
	}

	/** 加入 / 退出 / 解散；退出、解散发 GroupState(11 解散 | 12 退出) 并关闭，加入后刷新 */
	private void change(String url, final int state) {
		showLoading(null);
		Map<String, String> params = API.getParams("groupId", group.id);
		params.put("memberId", API.getUserId());
		ZmVolley.request(new ZmStringRequest(url, params, new VolleySuccessListener(this, "群成员", 3) {
			@Override
			public void onSuccessResponse(String response) {
				// State 0 is a join: the page reloads so that the member buttons appear.
				if (state == 0) {
					initData();
				} else {
					BusProvider.getInstance().post(new GroupState(state, group.id));
					finish();
				}
			}
		}, new VolleyErrorListener(this, "群成员")), REQUEST_TAG);
	}

	@Override
	public void toLoginSuccess(Intent intent) {
		// Reloads after login so that the buttons match the new user's membership.
		initData();
	}
}
