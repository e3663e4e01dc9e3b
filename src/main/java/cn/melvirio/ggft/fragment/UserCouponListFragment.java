/*
 * Lists the logged-in user's own coupons in one unpaged request, using one endpoint for type 1 and
 * another for every other type. filterResponse keeps only replies that pass API.filterJson. The
 * same type is handed to the adapter.
 */
package cn.melvirio.ggft.fragment;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.ggft.R;
import cn.melvirio.ggft.adapter.UserCouponListAdapter;
import cn.melvirio.ggft.base.AbsBaseRecyclerFragment;
import cn.melvirio.ggft.bean.UserCouponList;
import cn.melvirio.ggft.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

// 用户的优惠券列表
public class UserCouponListFragment extends AbsBaseRecyclerFragment<UserCouponList> {

	/**
	 * Chooses both the endpoint in setUrl and the adapter's type; any value other than 1 behaves
	 * like 0.
	 */
	private int type;// 0可用优惠券 1已用/已过期优惠券

	public UserCouponListFragment() {
	}

	public UserCouponListFragment(int type) {
		this.type = type;
	}

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public BaseQuickAdapter<UserCouponList, BaseViewHolder> initAdapter() {
		// Null is passed as the owner id because the list always belongs to the logged-in user.
		return new UserCouponListAdapter(0, dataList, type, null);
	}

	@Override
	public boolean setRefreshMode() {
		return false;
	}

	@Override
	public String setUrl() {
		String url = "http://server.example/app/hwjSysMemberCoupon/myCouponY";
		if (type == 1) {
			url = "http://server.example/app/hwjSysMemberCoupon/myCouponN";
		}
		return url;
	}

	@Override
	public Map<String, String> setParams() {
		// Only the user id is sent, with no page number or size.
		return API.getParams("id", API.getUserId());
	}

	@Override
	public List<UserCouponList> filterResponse(String response) {
		if (API.filterJson(response)) {
			return API.parseJson(response, UserCouponList.class);
		}
		return null;
	}

	@Override
	public void setRefreshView() {
		refreshView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorBgLighterGray));
	}

}
