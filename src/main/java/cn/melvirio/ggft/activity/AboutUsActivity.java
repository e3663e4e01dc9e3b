package cn.melvirio.ggft.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.app.AbsApplication;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.bean.AboutUsBean;
import cn.melvirio.ggft.language.MultiLanguageUtil;
import cn.melvirio.ggft.net.API;

import java.util.List;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class AboutUsActivity extends AbsBaseActivity {

	private ImageView iv_logo;
	private TextView tv_content;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)//
				.setBackImage(R.drawable.back_black)//
				.setTitle(getString(R.string.about_us_title))//
				.setTitleBold()//
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_about_us);
	}

	@Override
	public void initView() {
		iv_logo = findViewById(R.id.iv_logo);
		tv_content = findViewById(R.id.tv_content);
	}

	@Override
	public void initData() {
		// Sends only the common parameters from API.getParams(). The listener parses the response
		// into a list of AboutUsBean.
		ZmVolley.request(new ZmStringRequest("http://app.example/haowaijiao/app/appCommon/aboutUs", API.getParams(),//
				new VolleyDatasListener<AboutUsBean>(this, "关于我们", AboutUsBean.class) {

					@Override
					public void onDatasResponse(List<AboutUsBean> datas) {
						// An empty or null list leaves the logo and text untouched.
						if (datas != null && datas.size() > 0) {
							AboutUsBean aboutUs = datas.get(0);
							// language type 1 is English
							String content = MultiLanguageUtil.getInstance()//
									.getLanguageType() == 1 ? //
											aboutUs.copyrightEnglish : aboutUs.copyright;
							// The image field is a path, so the host prefix is prepended before
							// loading.
							AbsApplication.imageLoader.loadImage("http://app.example" + aboutUs.image, iv_logo);
							tv_content.setText(content);
						}
					}
				}, new VolleyErrorListener(this, "关于我们")));
	}

}
