/*
 * Confirms a gold-leaf payment for an item given by type and data_id, switching its confirm button
 * between paying and topping up by comparing price with the fetched balance.
 * showPayGoldLeavesDialog stores type, data_id and price, fills the texts per type, starts a
 * coupon lookup for types 0, 1 and 4 and a balance lookup, then shows the dialog. onClick reads
 * that same state: confirm either opens the top-up screen or posts a payment request whose address
 * and parameters depend on type. Coupon choices come back through the Otto-subscribed
 * updateUserCouponList, which sets couponId and the shown price.
 */
package cn.melvirio.ggft.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.ChooseCouponActivity;
import cn.melvirio.ggft.activity.TopUpLeavesActivity;
import cn.melvirio.ggft.activity.WebViewActivity;
import cn.melvirio.ggft.bean.UserCouponList;
import cn.melvirio.ggft.bean.UserInfo;
import cn.melvirio.ggft.net.API;

import com.alibaba.fastjson.JSON;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class PayGoldLeavesDialog extends BaseDialog {

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_pay_gold_leaves, null);
		tv_buy_title = view.findViewById(R.id.tv_buy_title);
		tv_buy_price = view.findViewById(R.id.tv_buy_price);
		tv_buy_type = view.findViewById(R.id.tv_buy_type);
		tv_buy_lesson = view.findViewById(R.id.tv_buy_lesson);// 课程
		tv_buy_agreement = view.findViewById(R.id.tv_buy_agreement);
		tv_pay_cancel = view.findViewById(R.id.tv_pay_cancel);
		tv_pay_confirm = view.findViewById(R.id.tv_pay_confirm);
		tv_coupon = view.findViewById(R.id.tv_coupon);

		ll_buy_agreement = view.findViewById(R.id.ll_buy_agreement);

		tv_buy_agreement.setOnClickListener(this);
		tv_pay_cancel.setOnClickListener(this);
		tv_pay_confirm.setOnClickListener(this);
		tv_coupon.setOnClickListener(this);

		return initCenterToastDialog(view, context);
	}

	/**
	 * Asks for the current user's member record and takes goldLeaf from the first entry as
	 * balance, then relabels the confirm button. An empty list or an unparseable value leaves both
	 * balance and the label as they were. The context is cast to IBaseView, so the dialog must be
	 * built from a context that implements it.
	 */
	private void getBalance() {
		final IBaseView baseView = (IBaseView) context;
		Map<String, String> params = API.getParams("id", API.getUserId());
		params.put("telephone", "");
		params.put("nickName", "");
		ZmVolley.request(new ZmStringRequest("http://api.example/haowaijiao/app/hwjSysMember/memberList", params,
				new VolleyDatasListener<UserInfo>(baseView, "金叶子余额", UserInfo.class) {

					@Override
					public void onDatasResponse(List<UserInfo> datas) {
						if (datas != null && datas.size() > 0) {
							UserInfo user = datas.get(0);
							try {
								// Example: price 30 with goldLeaf "20" gives balance 20.0, so the
								// button offers top-up; with goldLeaf "50" it offers pay.
								balance = Double.parseDouble(user.goldLeaf);
								tv_pay_confirm.setText(price > balance ? R.string.dialog_buy_top_up
										: R.string.dialog_buy_pay);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, new VolleyErrorListener(baseView, "金叶子余额")), baseView.getRequestTag());
	}

	private TextView tv_buy_title, tv_buy_price, tv_buy_type, tv_buy_lesson, tv_buy_agreement, tv_coupon;
	private TextView tv_pay_cancel, tv_pay_confirm;
	private View ll_buy_agreement;

	public PayGoldLeavesDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the coupon chooser with the current couponId and the fetched coupons as JSON; the
		// context is cast to Activity so the result can be requested with code 111.
		case R.id.tv_coupon:
			((Activity) context).startActivityForResult(
					new Intent(context, ChooseCouponActivity.class).putExtra("couponId", couponId).putExtra("coupon", JSON.toJSONString(couponList)), 111);
			break;
		case R.id.tv_buy_agreement:
			if (type == 2) {// 礼物
				context.startActivity(new Intent(context, WebViewActivity.class).putExtra("type", 13));
			} else {
				context.startActivity(new Intent(context, WebViewActivity.class).putExtra("type", 15));
			}
			break;
		case R.id.tv_pay_cancel:
			dismissDialog();
			break;
		case R.id.tv_pay_confirm:
			// Uses whatever balance holds at tap time: zero on first use until getBalance answers,
			// otherwise the last fetched value.
			if (price > balance) {
				context.startActivity(new Intent(context, TopUpLeavesActivity.class));
				dismissDialog();
			} else {
				final IBaseView baseView = (IBaseView) context;
				baseView.showLoading(context.getString(R.string.dialog_buy_pay_ing));
				String url = null;
				// Types 0, 1 and 4 share one endpoint and differ only in the type value put into
				// params below.
				switch (type) {
				case 0:// 课程
				case 1:
				case 4:
					url = "http://api.example/haowaijiao/app/hwjMemberAppoint/payCourseOrCourseWare";
					break;
				case 2:// 礼物
					url = "http://api.example/haowaijiao/app/goldLeafGoods/buy_gold_leaf_goods";
					break;
				case 3:// 直播
					url = "http://api.example/haowaijiao/app/appTencentChat/intoLiveBuy";
					break;
				}
				// Type 3 sends the user as loginId with liveId, type 2 buys one unit by goodsId,
				// and the rest send id, type and couponId, which is empty when no coupon is
				// chosen.
				Map<String, String> params = null;
				if (type == 3) {// 直播
					params = API.getParams();
					params.put("loginId", API.getUserId());
					params.put("liveId", data_id);
				} else if (type == 2) {
					params = API.getParams();
					params.put("goodsId", data_id);
					params.put("sum", "1");
					params.put("memberId", API.getUserId());
				} else {
					params = API.getParams("id", data_id);
					params.put("memberId", API.getUserId());
					params.put("type", type + "");
					params.put("couponId", couponId);
				}
				ZmVolley.request(new ZmStringRequest(url, params, new VolleySuccessListener(baseView, "金叶子支付", 3) {

					@Override
					public void onSuccessResponse(String result) {
						// The listener gets the stored type and data_id, not the server response;
						// only this success path dismisses the dialog here.
						if (onCallbackListener != null) {
							onCallbackListener.onCallback(type, data_id);
						}
						dismissDialog();
					}
				}, new VolleyErrorListener(baseView, "金叶子支付", context.getString(R.string.dialog_buy_pay_failed))),
						baseView.getRequestTag());
			}
			break;
		}
	}

	/**
	 * Set by showPayGoldLeavesDialog and read by onClick and the request callbacks; balance is
	 * written only by getBalance.
	 */
	private int type;
	private String data_id;
	private double price;
	private double balance;

	public void showPayGoldLeavesDialog(int type, String data_id, double price) {
		this.type = type;
		this.data_id = data_id;
		this.price = price;
		// Only the types sharing the course endpoint show the lesson line and load coupons; type 2
		// shows the agreement without coupons, and type 3 hides the agreement row.
		if (type == 0 || type == 1 || type == 4) {
			tv_buy_title.setText(R.string.dialog_buy_lesson);
			tv_buy_type.setText(R.string.dialog_buy_content2_1);
			tv_buy_agreement.setText(R.string.dialog_buy_agreement1);
			ll_buy_agreement.setVisibility(View.VISIBLE);
			tv_buy_lesson.setVisibility(View.VISIBLE);
			getCouponList(data_id);
		} else if (type == 2) {
			tv_buy_title.setText(R.string.dialog_buy_gift);
			tv_buy_type.setText(R.string.dialog_buy_content2_2);
			tv_buy_agreement.setText(R.string.dialog_buy_agreement2);
			ll_buy_agreement.setVisibility(View.VISIBLE);
			tv_buy_lesson.setVisibility(View.GONE);
		} else if (type == 3) {
			tv_buy_title.setText(R.string.dialog_buy_live);
			tv_buy_type.setText(R.string.dialog_buy_content2_3);
			tv_buy_agreement.setText(null);
			ll_buy_agreement.setVisibility(View.GONE);
			tv_buy_lesson.setVisibility(View.GONE);
		}
		tv_buy_price.setText(String.format(context.getString(R.string.gold), price + ""));
		// Set at once from the previous balance and corrected when the getBalance response
		// arrives.
		tv_pay_confirm.setText(price > balance ? R.string.dialog_buy_top_up : R.string.dialog_buy_pay);
		getBalance();
		showDialog();

	}

	/**
	 * Sent as is in course payments, so it stays empty when no coupon is picked; couponList holds
	 * what getCouponList parsed and is handed to the chooser.
	 */
	private String couponId = "";
	private List<UserCouponList> couponList;

	/**
	 * Called by the Otto bus with the chosen coupon. An empty couponId clears the selection and
	 * restores the full price; otherwise the shown price is price minus amount, e.g. price 30 and
	 * amount "5" show "25.0". The stored price itself is not changed.
	 */
	@Subscribe
	public void updateUserCouponList(UserCouponList coupon) {
		if (TextUtils.isEmpty(coupon.couponId)) {
			couponId = "";
			tv_coupon.setText(null);
			tv_buy_price.setText(String.format(context.getString(R.string.gold), price + ""));
		} else {
			couponId = coupon.couponId;
			tv_coupon.setText(String.format(context.getString(R.string.pay_gold_leaves_coupon), coupon.amount));
			tv_buy_price.setText(String.format(context.getString(R.string.gold), (price - Double.parseDouble(coupon.amount))+""));
			
		}
	}

	/**
	 * Hides the coupon entry and empties couponList before asking for the coupons usable on
	 * courseId. The entry reappears only on a successful response, which also replaces couponList
	 * with the parsed result.
	 */
	private void getCouponList(String courseId) {
		tv_coupon.setVisibility(View.GONE);
		couponList = new ArrayList<UserCouponList>();
		final IBaseView baseView = (IBaseView) context;
		Map<String, String> params = API.getParams("loginId", API.getUserId());
		params.put("courseId", courseId);
		ZmVolley.request(new ZmStringRequest("http://api.example/haowaijiao/app/hwjSysMemberCoupon/useCoupon", params, new VolleySuccessListener(baseView, "可用优惠券") {
			@Override
			public void onSuccessResponse(String response) {
				tv_coupon.setVisibility(View.VISIBLE);
				couponList = API.parseJson(response, UserCouponList.class);
			}
		}, new VolleyErrorListener(baseView, "可用优惠券")), baseView.getRequestTag());
	}
}
