/*
 * Supplies a three-column user grid on top of AbsBaseRecyclerFragment. Subclasses override
 * initArguments to read their arguments, such as userType, before the list is built. Every tapped
 * item opens UserDetailsActivity with this fragment's userType and the item's id.
 */
package cn.melvirio.ggft.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.UserDetailsActivity;
import cn.melvirio.ggft.adapter.UserGridAdapter;
import cn.melvirio.ggft.base.AbsBaseRecyclerFragment;
import cn.melvirio.ggft.bean.UserList;
import cn.melvirio.ggft.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 用户宫格列表（3 列），点击进入 userType 类型的用户主页
 */
public abstract class UserGridFragment extends AbsBaseRecyclerFragment<UserList> implements BaseQuickAdapter.OnItemClickListener {

	/**
	 * Stays 0 unless a subclass sets it, for example in initArguments. It is sent for every tapped
	 * user, not read from the item.
	 */
	protected int userType;// 用户类型 0-老师 1-语伴 2-学员

	public UserGridFragment() {
	}

	/** 读取 setArguments 传入的参数（有参数时在建界面前调用） */
	public void initArguments(Bundle bundle) {
	}

	@Override
	public void initView(View view) {
		// Arguments are read before super.initView so values set there are in place before the
		// base class builds the list.
		if (getArguments() != null) {
			initArguments(getArguments());
		}
		super.initView(view);
	}

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new GridLayoutManager(mActivity, 3);
	}

	@Override
	public BaseQuickAdapter<UserList, BaseViewHolder> initAdapter() {
		UserGridAdapter gridAdapter = new UserGridAdapter(R.layout.item_user_grid2, dataList);
		gridAdapter.setOnItemClickListener(this);
		return gridAdapter;
	}

	@Override
	public List<UserList> filterResponse(String result) {
		// A response that fails filterJson gives null, not an empty list.
		return API.filterJson(result) ? API.parseJson(result, UserList.class) : null;
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		// The position indexes dataList, the same list given to the adapter.
		UserList item = dataList.get(position);
		startActivity(new Intent(mActivity, UserDetailsActivity.class).putExtra("type", userType).putExtra("id", item.id));
	}
}
