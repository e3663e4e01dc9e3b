/*
 * Lists the members that carry one tag, 12 per page, sending the tag id, a shifted type and the
 * logged-in user's id. Tapping a row opens UserDetailsActivity with the same unshifted type.
 */
package cn.melvirio.ggft.fragment;

import android.content.Intent;
import android.view.View;

import cn.melvirio.ggft.activity.UserDetailsActivity;
import cn.melvirio.ggft.bean.UserList;
import cn.melvirio.ggft.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Map;

// 根据标签显示用户列表
public class TagUserListFragment extends UserListFragment {

	/**
	 * Sent as sysType plus one but passed unchanged to UserDetailsActivity: type 0 sends "1". This
	 * mirrors the minus one in SearchUserListFragment.
	 */
	private int type;
	private String id = "";

	public TagUserListFragment() {
	}

	public TagUserListFragment(int type, String id) {
		this.type = type;
		this.id = id;
	}

	@Override
	public String setUrl() {
		return "http://server.example/app/appCommon/tagMember";
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParams();
		params.put("pageNo", pageindex + "");
		params.put("pageSize", "12");
		params.put("tagId", id);
		params.put("sysType", (type + 1) + "");
		params.put("loginId", API.getUserId());
		return params;
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		// The position indexes dataList directly.
		UserList item = dataList.get(position);
		startActivity(new Intent(mActivity, UserDetailsActivity.class).putExtra("type", type).putExtra("id", item.id));
	}

}
