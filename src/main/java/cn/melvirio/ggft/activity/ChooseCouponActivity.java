/*
 * Lists the coupons passed in as a JSON string and lets the user pick one, or pick none through a
 * checkbox. The choice is posted on the event bus and also returned as the activity result, then
 * the screen closes. The "couponId" extra is the current choice; when it is empty, the "no coupon"
 * checkbox starts checked.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.adapter.UserCouponListAdapter;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.bean.UserCouponList;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import zm.bus.event.BusProvider;

public class ChooseCouponActivity extends AbsBaseActivity {

	private String couponId;
	private List<UserCouponList> couponList;

	private CheckBox cb_choose_coupon;
	private RecyclerView rv_coupon;
	private UserCouponListAdapter adapter;

	@Override
	public void initIntent(Intent intent) {
		couponId = intent.getStringExtra("couponId");
		String coupon = intent.getStringExtra("coupon");
		if (TextUtils.isEmpty(coupon)) {
			finish();
		}
		// Replaces a null parse result with an empty list so the adapter and item clicks always
		// get a list.
		couponList = JSON.parseArray(coupon, UserCouponList.class);
		if (couponList == null) {
			couponList = new ArrayList<>();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_black)
				.setTitle(getString(R.string.choose_coupon_title))
				.setTitleBold()
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_choose_coupon);
	}

	@Override
	public void initView() {
		cb_choose_coupon = findViewById(R.id.cb_choose_coupon);
		cb_choose_coupon.setChecked(TextUtils.isEmpty(couponId));
		cb_choose_coupon.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// "No coupon" is sent as a new UserCouponList with default fields rather
						// than null, so receivers get the same type on both paths.
						chooseCoupon(new UserCouponList());
					}
				}
		);
		rv_coupon = findViewById(R.id.rv_coupon);
		rv_coupon.setLayoutManager(new LinearLayoutManager(mActivity));
		adapter = new UserCouponListAdapter(0, couponList, 0, couponId);
		adapter.setOnItemClickListener(
				new BaseQuickAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
						chooseCoupon(couponList.get(position));
					}
				}
		);
		rv_coupon.setAdapter(adapter);
	}

	@Override
	public void initData() {

	}

	/**
	 * The same object goes to bus subscribers and, through the result Intent, to the caller of
	 * startActivityForResult; finish follows so each pick closes the screen.
	 */
	private void chooseCoupon(UserCouponList coupon) {
		BusProvider.getInstance().post(coupon);
		setResult(RESULT_OK, new Intent().putExtra("coupon", coupon));
		finish();
	}
}
