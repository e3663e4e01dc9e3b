/*
 * Form for publishing a coupon with a name, amount, minimum order amount, count, type and expiry
 * date. initData sets a default expiry of tomorrow and prepares a date picker limited from then to
 * about 50 years later. The type wheel dialog is built on the first tap. Both dialogs report back
 * through onCallback, told apart by type codes 1 and 2. addCoupon validates the fields, posts
 * them, and on success finishes with RESULT_OK.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.dialog.DatePickerDialog;
import cn.melvirio.ggft.dialog.StringWheelDialog;
import cn.melvirio.ggft.net.API;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 发布优惠券
 */
public class AddCouponActivity extends AbsBaseActivity implements View.OnClickListener, OnCallbackListener {

	private EditText et_coupon_name;
	private EditText et_coupon_amount;
	private EditText et_coupon_order_amount;
	private EditText et_coupon_num;
	private TextView tv_coupon_time;
	private TextView tv_coupon_type;
	private TextView tv_add_coupon;

	/**
	 * The date dialog is created in initData with callback type 1. The type dialog is created
	 * lazily with type 2.
	 */
	private DatePickerDialog dialogEnd;
	private StringWheelDialog dialogType;

	// 优惠券类型，第一项为空，其余为所选序号
	private String coupon_type = "";
	// 有效期
	private String endDate = "";

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)//
				.setBackImage(R.drawable.back_black)//
				.setTitle(getString(R.string.add_coupon_title))//
				.setTitleBold()//
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_coupon);
	}

	@Override
	public void initView() {
		et_coupon_name = findViewById(R.id.et_coupon_name);
		et_coupon_amount = findViewById(R.id.et_coupon_amount);
		et_coupon_order_amount = findViewById(R.id.et_coupon_order_amount);
		et_coupon_num = findViewById(R.id.et_coupon_num);
		tv_coupon_time = findViewById(R.id.tv_coupon_time);
		tv_coupon_type = findViewById(R.id.tv_coupon_type);
		tv_add_coupon = findViewById(R.id.tv_add_coupon);

		tv_coupon_time.setOnClickListener(this);
		tv_coupon_type.setOnClickListener(this);
		tv_add_coupon.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// endDate defaults to one day after today, as a string made by long2Str.
		endDate = DatePickerDialog.long2Str(AtyUtils.getDateAfter(new Date(), 1).getTime(), false);
		dialogEnd = new DatePickerDialog(mActivity, this, 1);
		// The selectable range starts at the default endDate and ends 50 * 365 = 18250 days later,
		// ignoring leap days.
		dialogEnd.initData(DatePickerDialog.str2Long(endDate, false),
				AtyUtils.getDateAfter(new Date(DatePickerDialog.str2Long(endDate, false)), 50 * 365).getTime());
		dialogEnd.setCanShowPreciseTime(false);

		// The label starts on option 0, matching the empty coupon_type.
		tv_coupon_type.setText(String.format(getString(R.string.user_coupon_type0), ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_coupon_type:
			if (dialogType == null) {
				dialogType = new StringWheelDialog(mActivity, this, 2);
				List<String> list = new ArrayList<String>();
				// List order fixes the mapping in onCallback: position 0 sends "", 1 sends "1" and
				// 2 sends "2".
				list.add(String.format(getString(R.string.user_coupon_type0), ""));
				list.add(String.format(getString(R.string.user_coupon_type1), ""));
				list.add(String.format(getString(R.string.user_coupon_type2), ""));
				dialogType.showStringWheelDialog(getString(R.string.add_coupon_type), list);
			} else {
				dialogType.showDialog();
			}
			break;
		case R.id.tv_coupon_time:
			// Opens with the current endDate preselected.
			dialogEnd.showDatePickerDialog("", endDate);
			break;
		case R.id.tv_add_coupon:
			addCoupon();
			break;
		}
	}

	@Override
	public void onCallback(int type, Object... obj) {
		// Type 1 is the expiry date picker and type 2 is the coupon type wheel.
		if (type == 1) {
			endDate = (String) obj[0];
			tv_coupon_time.setText(endDate);
		} else if (type == 2) {
			int position = (Integer) obj[0];
			if (position == 0) {
				coupon_type = "";
			} else {
				coupon_type = position + "";
			}
			tv_coupon_type.setText((String) obj[1]);
		}
	}

	private void addCoupon() {
		if (AtyUtils.isTextEmpty(et_coupon_name)) {
			AtyUtils.showShort(mActivity, R.string.add_coupon_name_toast, false);
			return;
		}
		if (AtyUtils.isTextEmpty(et_coupon_amount)) {
			AtyUtils.showShort(mActivity, R.string.add_coupon_amount_toast, false);
			return;
		}
		if (AtyUtils.isTextEmpty(et_coupon_order_amount)) {
			AtyUtils.showShort(mActivity, R.string.add_coupon_order_amount_toast, false);
			return;
		}
		if (AtyUtils.isTextEmpty(et_coupon_num)) {
			AtyUtils.showShort(mActivity, R.string.add_coupon_num_toast, false);
			return;
		}
		// The date is checked through tv_coupon_time's text, which in this code only onCallback
		// sets, although endDate already holds a default.
		if (AtyUtils.isTextEmpty(tv_coupon_time)) {
			AtyUtils.showShort(mActivity, R.string.add_coupon_time_toast, false);
			return;
		}
		int amount = Integer.parseInt(AtyUtils.getText(et_coupon_amount));
		int order_amount = Integer.parseInt(AtyUtils.getText(et_coupon_order_amount));
		// An order amount of 0 means no threshold and skips the check. Otherwise it may not be
		// below the coupon amount. With an amount of 20, an order amount of 15 is rejected, while
		// 20 or 0 is accepted.
		if (order_amount > 0 && order_amount < amount) {
			AtyUtils.showShort(mActivity, R.string.add_coupon_price_error, false);
			return;
		}
		int num = Integer.parseInt(AtyUtils.getText(et_coupon_num));
		// A count of 0 is rejected.
		if (num == 0) {
			AtyUtils.showShort(mActivity, R.string.add_coupon_num_error, false);
			return;
		}
		showLoading(getString(R.string.add_coupon_ing));
		// The user id is sent under "loginId". The numbers are sent as their parsed values, so
		// input such as "05" is sent as "5".
		Map<String, String> params = API.getParams("loginId", API.getUserId());
		params.put("name", AtyUtils.getText(et_coupon_name));
		params.put("type", coupon_type);
		params.put("orderAmount", order_amount + "");
		params.put("num", num + "");
		params.put("amount", amount + "");
		// Either the default date from initData or the last date picked.
		params.put("validityDate", endDate);
		ZmVolley.request(new ZmStringRequest("http://app.example/haowaijiao/app/hwjSysMemberCoupon/addCoupon", params,
				new VolleySuccessListener(this, "发布优惠券", 3) {

			@Override
			public void onSuccessResponse(String response) {
				setResult(RESULT_OK, new Intent());
				finish();
			}
		}, new VolleyErrorListener(this, "发布优惠券", getString(R.string.add_coupon_failed))), REQUEST_TAG);
	}

}
