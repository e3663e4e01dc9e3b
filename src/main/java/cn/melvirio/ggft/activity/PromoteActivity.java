/*
 * Introduces promotion for a user who has not applied yet. initData loads the rules as HTML into
 * the WebView. The apply button opens ApplyPromoteActivity for result with request code 1. A
 * successful application then closes this screen through onActivityResult.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.net.API;

import java.util.List;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 推广入驻介绍（还没申请时）：推广规则（单页 5）与“申请推广”，申请页成功返回后关闭
 */
public class PromoteActivity extends AbsBaseActivity {

	private WebView mWebView;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black).setTitle(getString(R.string.mine_tui_guang_ru_zhu))
				.setTitleBold().create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_promote);
	}

	@Override
	public void initView() {
		mWebView = findViewById(R.id.mWebView);
		findViewById(R.id.tv_promote_apply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// promoteLevel 0 starts an application from no current mode. UserPromoteActivity
				// passes its current level here when upgrading. Request code 1 must match the
				// check in onActivityResult.
				startActivityForResult(new Intent(mActivity, ApplyPromoteActivity.class).putExtra("promoteLevel", 0), 1);
			}
		});
	}

	@Override
	public void initData() {
		// Fetches single page content with id 5. The request is tagged REQUEST_TAG like the app's
		// other requests.
		ZmVolley.request(new ZmStringRequest(API.GetSinglePageContent, API.getParams("id", "5"), new VolleyDatasListener<String>(this,
				"推广规则", String.class) {
			@Override
			public void onDatasResponse(List<String> datas) {
				// Only the first returned string is used. A null or empty result leaves the
				// WebView blank.
				if (datas != null && datas.size() > 0) {
					// The content is prefixed with AfApplication.add. API.IP is the base URL, so
					// relative links and images in the HTML resolve against the server.
					mWebView.loadDataWithBaseURL(API.IP, AfApplication.add + datas.get(0), "text/html", "UTF-8", null);
				}
			}
		}, new VolleyErrorListener(this, "推广规则")), REQUEST_TAG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the apply screen closes the intro. Cancelling there returns the
		// user to this page.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			finish();
		}
	}
}
