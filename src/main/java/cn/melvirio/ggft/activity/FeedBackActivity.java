/*
 * Sends the text typed by the member to feedBack, together with the member id, when the title bar
 * menu is tapped, and closes on success. Empty text stops with a toast before any loading view or
 * request.
 */
package cn.melvirio.ggft.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.net.API;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 意见反馈：内容不能为空，appCommon/feedBack 提交（提示服务器的消息）后关闭
 */
public class FeedBackActivity extends AbsBaseActivity {

	private EditText et_feed_back;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black).setTitle(getString(R.string.feed_back))
				.setTitleBold().setMenuText(getString(R.string.feed_back_commit)).setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View v) {
						feedBack();
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_feed_back);
	}

	@Override
	public void initView() {
		et_feed_back = findViewById(R.id.et_feed_back);
	}

	@Override
	public void initData() {
	}

	/**
	 * Each menu tap with non-empty text builds and sends a new request.
	 */
	private void feedBack() {
		if (AtyUtils.isTextEmpty(et_feed_back)) {
			AtyUtils.showShort(mActivity, R.string.feed_back_empty, false);
			return;
		}
		showLoading(getString(R.string.feed_back_ing));
		Map<String, String> params = API.getParams("memberId", API.getUserId());
		params.put("content", AtyUtils.getText(et_feed_back));
		// finish runs only on success, so after a failure the typed text stays on screen and can
		// be sent again.
		ZmVolley.request(new ZmStringRequest(API.feedBack, params, new VolleySuccessListener(this, "意见反馈", 3) {
			@Override
			public void onSuccessResponse(String response) {
				finish();
			}
		}, new VolleyErrorListener(this, "意见反馈", getString(R.string.feed_back_failed))), REQUEST_TAG);
	}
}
