/*
 * Supplies a vertical, divided user list on top of AbsBaseRecyclerFragment. filterResponse parses
 * each page and tells subclasses the running total through filterResponseFinish. A tap opens
 * UserDetailsActivity with a type derived from the item's own type field.
 */
package cn.melvirio.ggft.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.UserDetailsActivity;
import cn.melvirio.ggft.adapter.UserListAdapter;
import cn.melvirio.ggft.base.AbsBaseRecyclerFragment;
import cn.melvirio.ggft.bean.UserList;
import cn.melvirio.ggft.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.List;

/**
 * 用户列表基类（头像、昵称、简介、关注按钮），点击进入用户主页
 */
public abstract class UserListFragment extends AbsBaseRecyclerFragment<UserList> implements BaseQuickAdapter.OnItemClickListener {

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public RecyclerView.ItemDecoration initItemDecoration() {
		return new ListItemDecoration(mActivity);
	}

	@Override
	public BaseQuickAdapter<UserList, BaseViewHolder> initAdapter() {
		UserListAdapter userAdapter = new UserListAdapter(R.layout.item_user_list, dataList);
		userAdapter.setOnItemClickListener(this);
		return userAdapter;
	}

	@Override
	public List<UserList> filterResponse(String result) {
		if (API.filterJson(result)) {
			List<UserList> datas = API.parseJson(result, UserList.class);
			// Example: 20 items already in dataList and 10 parsed gives 30. A null parse adds 0,
			// and a failed filterJson skips the call.
			filterResponseFinish(dataList.size() + (datas == null ? 0 : datas.size()));
			return datas;
		}
		return null;
	}

	// count 加载后的数据总数
	public void filterResponseFinish(int count) {
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		UserList item = dataList.get(position);
		int type = 0;// 0:老师 1:语伴 2:学员
		try {
			// The item type is shifted down by one, so "1" gives 0 and "3" gives 2. A null or
			// non-numeric value throws, is caught, and leaves type at 0.
			type = Integer.parseInt(item.type) - 1;// UserListAdapter fills type from sysType
		} catch (Exception e) {
			e.printStackTrace();
		}
		startActivity(new Intent(mActivity, UserDetailsActivity.class).putExtra("type", type).putExtra("id", item.id));
	}
}
