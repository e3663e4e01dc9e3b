/*
 * Reuses the inherited user list but sends its requests to a member search endpoint, filtering by
 * name with ten rows per page and including the logged-in user's id. A header shows the result
 * count passed to filterResponseFinish. refreshByKey swaps the search word and reloads. Tapping a
 * row opens UserDetailsActivity with a type derived from the row.
 */
package cn.melvirio.ggft.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.UserDetailsActivity;
import cn.melvirio.ggft.bean.UserList;
import cn.melvirio.ggft.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Map;

// 搜索老师/用户列表
public class SearchUserListFragment extends UserListFragment {

	private View topView;
	private TextView tv_search_count;
	private String key = "";

	public SearchUserListFragment() {
	}

	public SearchUserListFragment(String key) {
		this.key = key;
	}

	/**
	 * The key is set first because setParams reads it when onRefresh rebuilds the request.
	 */
	public void refreshByKey(String key) {
		this.key = key;
		onRefresh(refreshLayout);
	}

	@Override
	public String setUrl() {
		return "http://server.example/app/appCommon/searchMember";
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParams();
		params.put("pageNo", pageindex + "");
		params.put("pageSize", "10");
		params.put("name", key);
		params.put("loginId", API.getUserId());
		return params;
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void initTopView() {
		// Removes the previous header so that repeated calls never stack two count labels.
		if (topView != null) {
			topLayout.removeView(topView);
			topView = null;
		}
		topView = View.inflate(mActivity, R.layout.fragment_search_top, null);
		tv_search_count = topView.findViewById(R.id.tv_search_count);
		topLayout.addView(topView);
	}

	@Override
	public void filterResponseFinish(int count) {
		// Null until initTopView has inflated the header.
		if (tv_search_count != null) {
			tv_search_count.setText(String.format(getString(R.string.search_user_count), String.valueOf(count)));
		}
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		UserList item = dataList.get(position);
		// The row's type string is shifted down by one: for example, "2" gives 1. If parsing
		// throws, for example on a null or non-numeric value, the default of 1 is kept.
		int type = 1;
		try {
			type = Integer.parseInt(item.type) - 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		startActivity(new Intent(mActivity, UserDetailsActivity.class).putExtra("type", type).putExtra("id", item.id));
	}

}
