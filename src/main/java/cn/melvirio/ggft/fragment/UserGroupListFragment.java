/*
 * Lists the chat groups of the member given to the constructor in one unpaged request, sending the
 * logged-in user's id as loginId. filterResponse keeps only replies that pass API.filterJson and
 * parses them into GroupList rows. Any GroupState event on the bus reloads the list.
 */
package cn.melvirio.ggft.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.ggft.R;
import cn.melvirio.ggft.adapter.GroupListAdapter;
import cn.melvirio.ggft.base.AbsBaseRecyclerFragment;
import cn.melvirio.ggft.bean.GroupList;
import cn.melvirio.ggft.model.GroupState;
import cn.melvirio.ggft.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

public class UserGroupListFragment extends AbsBaseRecyclerFragment<GroupList> {

	/**
	 * Sent as memberId; it is null when the no-argument constructor is used.
	 */
	private String user_id;// 用户ID

	public UserGroupListFragment() {
	}

	public UserGroupListFragment(String user_id) {
		this.user_id = user_id;
	}

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public RecyclerView.ItemDecoration initItemDecoration() {
		return new ListItemDecoration(mActivity);
	}

	@Override
	public BaseQuickAdapter<GroupList, BaseViewHolder> initAdapter() {
		return new GroupListAdapter(R.layout.item_group_list, dataList);
	}

	@Override
	public boolean setRefreshMode() {
		return false;
	}

	@Override
	public String setUrl() {
		return "http://server.example/app/appTencentChat/get_group_list";
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParams("memberId", user_id);
		params.put("loginId", API.getUserId());
		return params;
	}

	@Override
	public List<GroupList> filterResponse(String response) {
		if (API.filterJson(response)) {
			return API.parseJson(response, GroupList.class);
		}
		return null;
	}

	/**
	 * The event's contents are ignored, so any group change triggers a full reload.
	 */
	@Subscribe
	public void updateGroupState(GroupState state) {
		refresh();
	}

}
