/*
 * Shows one HTML page in a full-screen WebView, chosen by the integer extra "type". initIntent
 * maps type to a title resource, and initTitlebar reads titleId, so initIntent must run first.
 * initData picks the source: type 18 fetches a banner by the "id" extra, type 17 fetches the
 * about-us text, and every other type asks the single-page endpoint with the type itself as the
 * page id. Each callback takes only the first list item, prefixes AfApplication.add, and loads the
 * result as UTF-8 text/html.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.bean.AboutUsBean;
import cn.melvirio.ggft.bean.Banner;
import cn.melvirio.ggft.net.API;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class WebViewActivity extends AbsBaseActivity {

	private int type;
	/**
	 * Only read for type 18, where it selects the banner.
	 */
	private String id;
	private String content;
	/**
	 * Stays 0 for any type not listed in the switch.
	 */
	private int titleId;

	@Override
	public void initIntent(Intent intent) {
		type = intent.getIntExtra("type", 0);
		id = intent.getStringExtra("id");
		content = intent.getStringExtra("content");
		// A missing or zero type closes the screen. finish only schedules the close, so the switch
		// and the later setup calls still run.
		if (type == 0) {
			finish();
		}
		switch (type) {
		case 1:
			titleId = R.string.register_agreement2;
			break;
		case 5:
			titleId = R.string.promote_title_rules;
			break;
		case 6:
			titleId = R.string.apply_teacher_agreement4;
			break;
		case 7:
			titleId = R.string.apply_teacher_agreement3;
			break;
		case 8:
			titleId = R.string.add_bank_card_agreement_info2;
			break;
		case 12:
			titleId = R.string.user_wallet_title_rules;
			break;
		case 13:
			titleId = R.string.dialog_buy_agreement4;
			break;
		case 14:
			titleId = R.string.try_luck_rules;
			break;
		case 15:
			titleId = R.string.dialog_buy_agreement3;
			break;
		case 16:
			titleId = R.string.service_center_title;
			break;
		case 17:
			titleId = R.string.about_us_title;
			break;
		case 18:
			titleId = R.string.title_details;
			break;
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black).setTitle(getString(titleId))
				.setTitleBold().create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		// Built in code rather than from a layout and kept in a field, so the asynchronous
		// response callbacks can load into it.
		webView = new WebView(mActivity);
		setContent(webView);
	}

	private WebView webView;

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		if (type == 18) {
			ZmVolley.request(new ZmStringRequest("http://api.service.example/haowaijiao/app/appCommon/bannerDetail", API.getParams("id", id), new VolleyDatasListener<Banner>(this, "轮播图详情",
					Banner.class) {

				@Override
				public void onDatasResponse(List<Banner> datas) {
					if (datas != null && datas.size() > 0) {
						// A null base URL means relative links in the HTML are not resolved
						// against any host.
						webView.loadDataWithBaseURL(null, AfApplication.add + datas.get(0).content, "text/html",
								"UTF-8", null);
					}
				}
			}, new VolleyErrorListener(this, "轮播图详情")));
		} else if (type == 17) {
			ZmVolley.request(new ZmStringRequest("http://api.service.example/haowaijiao/app/appCommon/aboutUs", API.getParams(), new VolleyDatasListener<AboutUsBean>(this, "关于我们",
					AboutUsBean.class) {

				@Override
				public void onDatasResponse(List<AboutUsBean> datas) {
					if (datas != null && datas.size() > 0) {
						webView.loadDataWithBaseURL(null, AfApplication.add + datas.get(0).copyright + datas.get(0).copyrightEnglish, "text/html",
								"UTF-8", null);
					}
				}
			}, new VolleyErrorListener(this, "关于我们")));
		} else {
			Map<String, String> params = API.getParams();
			// The type number doubles as the server page id; for example, type 14 sends id "14"
			// while its title comes from the switch in initIntent.
			params.put("id", type+"");
			ZmVolley.request(new ZmStringRequest("http://api.service.example/haowaijiao/app/appCommon/getSinglePageContent", params, new VolleyDatasListener<String>(this, "各种单页",
					String.class) {

				@Override
				public void onDatasResponse(List<String> datas) {
					if (datas != null && datas.size() > 0) {
						webView.loadDataWithBaseURL(null, AfApplication.add + datas.get(0), "text/html",
								"UTF-8", null);
					}
				}
			}, new VolleyErrorListener(this, "各种单页")));
		}
	}
}
