/*
 * Shows one coupon looked up by the "id" extra and lets a logged-in user claim it. initData posts
 * the id and login id and passes the first returned record to setData. setData fills the amount,
 * threshold and validity text, sets the claim button, and loads the HTML description into the
 * WebView. A successful claim, or a finished login, calls initData again, so the button state is
 * always refreshed from the server.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.bean.CouponDetails;
import cn.melvirio.ggft.net.API;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

// 优惠券详情
public class CouponDetailsActivity extends AbsBaseActivity {

	private String id;// 优惠券Id

	@Override
	public void initIntent(Intent intent) {
		id = intent.getStringExtra("id");
		// Without an id the screen closes at once.
		if (TextUtils.isEmpty(id)) {
			finish();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_black)
				.setTitle(getString(R.string.coupon_details_title))
				.setTitleBold().create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_coupon_details);
	}

	private TextView tv_coupon_price, tv_coupon_price_full, tv_coupon_time,
			tv_coupon_get;
	private WebView mWebView;

	@Override
	public void initView() {
		tv_coupon_price = findViewById(R.id.tv_coupon_price);
		tv_coupon_price_full = findViewById(R.id.tv_coupon_price_full);
		tv_coupon_time = findViewById(R.id.tv_coupon_time);
		mWebView = findViewById(R.id.mWebView);
		tv_coupon_get = findViewById(R.id.tv_coupon_get);
	}

	@Override
	public void initData() {
		// 获取优惠券详情
		Map<String, String> params = API.getParams("id", id);
		params.put("loginId", API.getUserId());
		ZmVolley.request(new ZmStringRequest("http://server.example/haowaijiao/app/hwjSysMemberCoupon/myCouponDetails", params,
				new VolleyDatasListener<CouponDetails>(this, "优惠券详情",
						CouponDetails.class) {
					@Override
					public void onDatasResponse(List<CouponDetails> datas) {
						// Only the first record is shown. An empty reply leaves the views as laid
						// out.
						if (datas != null && datas.size() > 0) {
							setData(datas.get(0));
						}
					}
				}, new VolleyErrorListener(this, "优惠券详情")));
	}

	private void setData(final CouponDetails dataBean) {
		if (dataBean != null) {
			// The amount comes first, followed by the unit string drawn at 0.6 of the text size,
			// for example "50" then the unit.
			tv_coupon_price.setText(SpannableStringUtils.getBuilder(dataBean.amount)
					.append(getString(R.string.coupon_details_price))
					.setProportion(0.6f).create());
			tv_coupon_price_full.setText(String.format(
					getString(R.string.coupon_details_price_full),
					dataBean.orderAmount));
			tv_coupon_time.setText(String.format(
					getString(R.string.coupon_details_time), dataBean.startTime,
					dataBean.endTime));

			// "1" means already claimed: grey and disabled. "0" means claimable: themed, with the
			// count shown. Any other value keeps the button as laid out. The description is
			// prefixed with AfApplication.add and loaded with no base URL.
			if (TextUtils.equals(dataBean.isHave, "1")) {
				// 已领取
				tv_coupon_get
						.setBackgroundResource(R.drawable.shape_gradient_cbcbcb_bg_0dp);
				tv_coupon_get.setText(R.string.coupon_details_geted);
				tv_coupon_get.setEnabled(false);
			} else if (TextUtils.equals(dataBean.isHave, "0")) {
				// 未领取
				tv_coupon_get
						.setBackgroundResource(R.drawable.shape_gradient_theme_bg_0dp);
				tv_coupon_get.setText(String.format(
						getString(R.string.coupon_details_get), dataBean.num));
				tv_coupon_get.setEnabled(true);
				tv_coupon_get.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 领取优惠券
						if (isLogin()) {
							getCoupon(dataBean.couponId);
						} else {
							toLoginActivity();
						}
					}
				});
			}

			// 设置富文本
			mWebView.loadDataWithBaseURL(
					null,
					AfApplication.add + dataBean.description, "text/html",
					"UTF-8", null);
		}
	}

	private void getCoupon(String id) {
		// The loading indicator is shown before the request, and the request is tagged with
		// REQUEST_TAG.
		showLoading(getString(R.string.coupon_details_get_ing));
		Map<String, String> params = API.getParams("id", id);
		params.put("loginId", API.getUserId());
		ZmVolley.request(new ZmStringRequest(
				"http://server.example/haowaijiao/app/hwjSysMemberCoupon/getCoupon",
				params,
				new VolleySuccessListener(this, "领取优惠券", 3) {
					@Override
					public void onSuccessResponse(String result) {
						// Reloading the details after a claim lets the server's new isHave value
						// disable the button.
						initData();
					}
				}, new VolleyErrorListener(this, "领取优惠券",
						getString(R.string.coupon_details_get_failes))), REQUEST_TAG);
	}

	@Override
	public void toLoginSuccess(Intent intent) {
		// 再次初始化数据
		initData();
	}

}
