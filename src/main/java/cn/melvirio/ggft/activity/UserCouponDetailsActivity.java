/*
 * Shows either the general coupon rules or one coupon's details as HTML in a WebView, depending on
 * whether an id extra was passed. Without an id, the title bar and heading show the rules strings
 * and the content comes from the single-page endpoint with id 9. With an id, the heading shows the
 * title extra and the content is the remarks field of the coupon-details response. On both paths
 * onResponse calls setContents after the parent handling, so the WebView is loaded with whatever
 * contents holds at that point.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.net.API;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

// 优惠券规则 优惠券详情
public class UserCouponDetailsActivity extends AbsBaseActivity {

	private TextView tv_title;// 标题
	private WebView mWebView;

	private String couponId;// 优惠券id 有这个说明是优惠券详情
	private String title;
	/**
	 * Starts empty, so when no content is found setContents renders only AfApplication.add.
	 */
	private String contents = "";// 富文本内容

	@Override
	public void initIntent(Intent intent) {
		couponId = intent.getStringExtra("id");
		title = intent.getStringExtra("title");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black)
				.setTitle(
						getString(TextUtils.isEmpty(couponId) ? R.string.user_coupon_rules_title
								: R.string.user_coupon_detsils_title)).setTitleBold().create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_user_coupon_details);
	}

	@Override
	public void initView() {
		tv_title = findViewById(R.id.tv_title);
		mWebView = findViewById(R.id.mWebView);
		if (TextUtils.isEmpty(couponId)) {
			tv_title.setText(R.string.user_coupon_rules_info);
		} else {
			tv_title.setText(title);
		}
	}

	@Override
	public void initData() {
		if (TextUtils.isEmpty(couponId)) {
			// 优惠券规则
			Map<String, String> params = API.getParams();
			params.put("id", "9");
			ZmVolley.request(new ZmStringRequest("http://app-server.example/haowaijiao/app/appCommon/getSinglePageContent", params,
					new VolleyDatasListener<String>(this, "各种单页", String.class) {
						@Override
						public void onDatasResponse(List<String> datas) {
							if (datas != null && datas.size() > 0) {
								contents = datas.get(0);
							}
						}

						@Override
						public void onResponse(String response) {
							// super runs before setContents, so any contents set while the
							// response is handled is what gets rendered.
							super.onResponse(response);
							setContents();
						}
					}, new VolleyErrorListener(this, "各种单页")));
		} else {
			// 优惠券详情
			getCouponDetails();
		}
	}

	/*************************** 优惠券详情 **********************************/

	private void getCouponDetails() {
		showLoading("正在获取优惠券详情...");
		ZmVolley.request(new ZmStringRequest("http://app-server.example/haowaijiao/app/hwjSysMemberCoupon/myCouponDetails", API.getParams("id", couponId),
				new VolleySuccessListener(this, "优惠券详情", 2) {
					@Override
					public void onSuccessResponse(String response) {
						try {
							// Reads remarks from the first element of the data array; a missing
							// key or empty array throws, which is caught and leaves contents as it
							// was.
							contents = JSON.parseObject(response).getJSONArray("data").getJSONObject(0).getString("remarks");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						setContents();
					}
				}, new VolleyErrorListener(this, "优惠券详情", "获取优惠券详情失败，请稍后再试！")), REQUEST_TAG);
	}

	private void setContents() {
		// With a null base URL the HTML is loaded with no server origin, unlike the top-up notes
		// page, which passes the server host.
		mWebView.loadDataWithBaseURL(null, AfApplication.add + contents, "text/html", "UTF-8", null);
	}
}
