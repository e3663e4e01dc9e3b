/*
 * Lists live rooms in the shared video grid, with a header of recommended hosts above the grid. On
 * the first page initData starts the host request before the base class loads the rooms.
 * initHeaderView rebuilds the header around whatever userAdapter currently holds, and setUserList
 * either creates that adapter and attaches it or swaps in new data. Tapping a room requires login;
 * a bought room opens the vertical live room directly, otherwise the gold-leaves payment dialog is
 * shown first.
 */
package cn.melvirio.ggft.stu.ui.first.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.activity.UserDetailsActivity;
import cn.melvirio.ggft.adapter.UserListAdapter;
import cn.melvirio.ggft.bean.UserList;
import cn.melvirio.ggft.bean.VideoLessonList;
import cn.melvirio.ggft.dialog.PayGoldLeavesDialog;
import cn.melvirio.ggft.fragment.VideoLessonGridFragment;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.ui.first.activity.LiveRoomVerticalActivity;
import cn.melvirio.ggft.widget.NoScrollRecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class LiveRoomListFragment extends VideoLessonGridFragment {

	private RecyclerView recyclerView;
	private RelativeLayout headerView;
	private UserListAdapter userAdapter;

	@Override
	public boolean setRefreshMode() {
		return false;
	}

	@Override
	public String setUrl() {
		return "http://api.example/server/app/appTencentChat/get_live_list";
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParams();
		params.put("loginId", API.getUserId());
		return params;
	}

	@Override
	public void initData() {
		// Hosts are fetched only for page 1, so loading later pages does not reload the header.
		if (pageindex == 1) {
			getUserList();
		}
		super.initData();
	}

	@Override
	public void initHeaderView(BaseQuickAdapter<VideoLessonList, BaseViewHolder> adapter) {
		// The previous header is removed before a new one is added, so repeated calls leave a
		// single header in the grid.
		if (headerView != null) {
			adapter.removeHeaderView(headerView);
			headerView = null;
		}
		headerView = new RelativeLayout(mActivity);
		headerView.setPadding(0, 0, 0, AtyUtils.dip2px(mActivity, 8));
		recyclerView = new NoScrollRecyclerView(mActivity);
		recyclerView.setBackgroundColor(Color.WHITE);
		recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		// userAdapter may still be null on the first build; setUserList attaches it to this same
		// recyclerView once hosts arrive.
		recyclerView.setAdapter(userAdapter);
		headerView.addView(recyclerView);
		adapter.addHeaderView(headerView);
	}

	private void getUserList() {
		Map<String, String> params = API.getParams();
		params.put("loginId", API.getUserId());
		ZmVolley.request(new ZmStringRequest("http://api.example/server/app/appTencentChat/get_live_teacher", params, new VolleyDatasListener<UserList>(this, "推荐主播", UserList.class) {

			@Override
			public void onDatasResponse(List<UserList> datas) {
				setUserList(datas);
			}
		}, new VolleyErrorListener(this, "推荐主播")), REQUEST_TAG);
	}

	private void setUserList(final List<UserList> datas) {
		// A null or empty response leaves the hosts already shown in place.
		if (datas != null && datas.size() > 0) {
			// The first non-empty response creates the adapter and its click listener; later
			// responses only replace the data and keep the listener. This relies on recyclerView,
			// so initHeaderView must have run first.
			if (userAdapter == null) {
				userAdapter = new UserListAdapter(R.layout.item_user_list, datas, 1);
				userAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
						UserList data = userAdapter.getItem(position);
						int type = -1;
						try {
							// The server type is shifted down by one, so "2" becomes 1. A null or
							// unparsable type throws, is caught, and leaves -1.
							type = Integer.parseInt(data.type) - 1;
						} catch (Exception e) {
							e.printStackTrace();
						}
						startActivity(new Intent(mActivity, UserDetailsActivity.class)
								.putExtra("type", type)
								.putExtra("id", data.memberId));
					}
				});
				recyclerView.setAdapter(userAdapter);
			} else {
				userAdapter.setNewData(datas);
			}
		}
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		if (isLogin()) {
			final VideoLessonList item = dataList.get(position);
			// A null or unparsable price falls back to 0, and that value is passed to the payment
			// dialog.
			double price = 0;
			try {
				price = Double.parseDouble(item.price);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only the exact string "1" counts as bought; any other value, including null, goes to
			// payment.
			if (TextUtils.equals(item.isBuy, "1")) {
				startActivity(new Intent(mActivity, LiveRoomVerticalActivity.class)
						.putExtra("roomid", item.room_id)
						.putExtra("id", item.teacher_id));
			} else {
				// 支付
				new PayGoldLeavesDialog(mActivity, new OnCallbackListener() {

					@Override
					public void onCallback(int type, Object... obj) {
						// The item is marked bought locally once payment reports back, so the next
						// tap opens the room directly. The callback's type and obj are ignored.
						item.isBuy = "1";
						startActivity(new Intent(mActivity, LiveRoomVerticalActivity.class)
								.putExtra("roomid", item.room_id)
								.putExtra("id", item.teacher_id));
					}
				}).showPayGoldLeavesDialog(3, item.id, price);
			}
		} else {
			toLoginActivity();
		}
	}

}
