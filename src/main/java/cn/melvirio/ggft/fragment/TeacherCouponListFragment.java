/*
 * Shows one teacher's coupons in a single unpaged request and lets the user claim them or, on
 * their own page, add and delete them. An id of "-1" means the logged-in user's own list:
 * setParams substitutes their user id, and initBottomView offers an add button only when that
 * holds and loginType is 1. Claiming and deleting each send a request under REQUEST_TAG, show a
 * loading message, and call refresh on success. A successful claim also posts a CouponState on the
 * bus. Adding goes through AddCouponActivity with request code 11, and an OK result reloads the
 * list.
 */
package cn.melvirio.ggft.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.AddCouponActivity;
import cn.melvirio.ggft.adapter.UserCouponListAdapter;
import cn.melvirio.ggft.app.AbsApplication;
import cn.melvirio.ggft.base.AbsBaseRecyclerFragment;
import cn.melvirio.ggft.bean.UserCouponList;
import cn.melvirio.ggft.model.CouponState;
import cn.melvirio.ggft.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

// 老师的优惠券列表
public class TeacherCouponListFragment extends AbsBaseRecyclerFragment<UserCouponList> {

	/**
	 * The value "-1" marks the viewer's own coupons; it is checked in setParams and
	 * initBottomView.
	 */
	private String id;// 老师ID
	private TextView bottomView;

	public TeacherCouponListFragment() {
	}

	public TeacherCouponListFragment(String id) {
		this.id = id;
	}

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public BaseQuickAdapter<UserCouponList, BaseViewHolder> initAdapter() {
		// The id is passed on so that the adapter can tell whether this is the viewer's own list.
		UserCouponListAdapter couponAdapter = new UserCouponListAdapter(0, dataList, 0, id);
		couponAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				UserCouponList item = dataList.get(position);
				// A coupon already claimed only shows a message; any other isHave value, including
				// null, starts a claim.
				if (TextUtils.equals(item.isHave, "1")) { // 0未领取
															// 1已领取
					AtyUtils.showShort(mActivity, R.string.get_coupon_ok, false);
				} else {
					getCoupon(item.couponId);
				}
			}
		});
		return couponAdapter;
	}

	// 领取优惠券
	private void getCoupon(final String couponId) {
		// The claim request carries the coupon id and the logged-in user's id.
		showLoading(getString(R.string.coupon_details_get_ing));
		Map<String, String> params = API.getParams("id", couponId);
		params.put("loginId", API.getUserId());
		ZmVolley.request(new ZmStringRequest("http://server.example/app/hwjSysMemberCoupon/getCoupon", params,
				new VolleySuccessListener(this,
						"领取优惠券", 3) {
					@Override
					public void onSuccessResponse(String response) {
						refresh();
						// Tells other bus subscribers that this coupon moved to state 1, so that
						// their views can update without reloading.
						BusProvider.getInstance().post(new CouponState(1, couponId));
					}
				}, new VolleyErrorListener(this, "领取优惠券", getString(R.string.coupon_details_get_failes))),
				REQUEST_TAG);
	}

	@Override
	public boolean setRefreshMode() {
		return false;
	}

	@Override
	public String setUrl() {
		return "http://server.example/app/hwjSysMemberCoupon/teachCouponManage";
	}

	@Override
	public Map<String, String> setParams() {
		// For "-1", the logged-in user's own id is sent as the teacher id.
		Map<String, String> params = API.getParams("id", TextUtils.equals(id, "-1") ? API.getUserId() : id);
		params.put("loginId", API.getUserId());
		return params;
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

	@Override
	public void initBottomView() {
		// Both conditions must hold; otherwise no bottom bar is added.
		if (AbsApplication.loginType == 1 && TextUtils.equals(id, "-1")) {// 自己登录并且是老师
			// Removes a bar added by an earlier call so that only one remains.
			if (bottomView != null) {
				bottomLayout.removeView(bottomView);
				bottomView = null;
			}
			bottomView = new TextView(mActivity);
			bottomView.setTextSize(16);
			bottomView.setGravity(Gravity.CENTER);
			bottomView.setText(R.string.add_coupon);
			bottomView.setTextColor(Color.WHITE);
			bottomView.setBackgroundResource(R.drawable.shape_gradient_theme_bg_0dp);
			bottomView.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Request code 11 must match the check in onActivityResult, or new
							// coupons would not trigger a reload.
							startActivityForResult(new Intent(mActivity, AddCouponActivity.class), 11);
						}
					}
					);
			bottomLayout.addView(bottomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					AtyUtils.dip2px(mActivity, 48)));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed add leaves the list as it is.
		if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
			refresh();
		}
	}

	/**
	 * Deletes every row whose isSelect flag is set in a single request; with none selected, it
	 * only shows a prompt.
	 */
	public void delCoupon() {
		int i = 0;
		List<UserCouponList> list = new ArrayList<UserCouponList>();
		for (i = 0; i < dataList.size(); i++) {
			UserCouponList data = dataList.get(i);
			if (data.isSelect) {
				list.add(data);
			}
		}
		if (list.size() == 0) {
			AtyUtils.showShort(mActivity, R.string.choose_coupon_del, false);
			return;
		}
		// Ids are joined with commas and the trailing comma is cut off: coupons 5 and 8 give
		// "5,8," and then "5,8".
		String ids = "";
		for (i = 0; i < list.size(); i++) {
			ids += list.get(i).couponId + ",";
		}
		if (!TextUtils.isEmpty(ids) && ids.endsWith(",")) {
			ids = ids.substring(0, ids.length() - 1);
		}
		showLoading(getString(R.string.coupon_del_ing));
		Map<String, String> params = API.getParams("ids", ids);
		ZmVolley.request(new ZmStringRequest("http://server.example/app/hwjSysMemberCoupon/deleteCoupon", params,
				new VolleySuccessListener(this,
						"删除优惠券", 3) {
					@Override
					public void onSuccessResponse(String response) {
						// Reloads from the server instead of removing rows locally, so the list
						// matches what the server kept.
						refresh();
					}
				}, new VolleyErrorListener(this, "删除优惠券", getString(R.string.coupon_del_failed))), REQUEST_TAG);
	}
}
