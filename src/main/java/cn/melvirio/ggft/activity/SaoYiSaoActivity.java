/*
 * Shows the scan screen layout and asks for the camera permission as soon as data loading starts.
 * The screen stays open only when the permission callback reports type 1. Any other outcome
 * finishes the activity at once, so the layout is never left up without camera access.
 */
package cn.melvirio.ggft.activity;

import android.Manifest;
import android.os.Bundle;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;

/**
 * 扫一扫：取景框与提示，需要相机权限（没有权限就关闭）。相机是设备，这里没有解码。
 */
public class SaoYiSaoActivity extends AbsBaseActivity {

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_black)
				.setTitle(getString(R.string.find_sao_yi_sao))
				.setTitleBold()
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_sao_yi_sao);
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		// The callback arrives asynchronously, after the layout has already been set in
		// initContent.
		requestPermissions(new String[] { Manifest.permission.CAMERA }, new OnCallbackListener() {
			@Override
			public void onCallback(int type, Object... obj) {
				if (type != 1) {
					finish();
				}
			}
		});
	}
}
