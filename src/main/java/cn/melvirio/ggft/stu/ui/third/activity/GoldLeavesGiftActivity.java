/*
 * Shows the gold-leaves gift fragment under a bold titled bar with a back icon. It passes along an
 * isReturn flag taken from the launching intent.
 */
package cn.melvirio.ggft.stu.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.ui.third.fragment.GoldLeavesGiftFragment;

public class GoldLeavesGiftActivity extends AbsBaseActivity {

	private GoldLeavesGiftFragment fragment;
	/**
	 * Holds the isReturn intent extra. It must be read in initIntent before initData builds the
	 * fragment.
	 */
	private boolean isReturn;

	@Override
	public void initIntent(Intent intent) {
		// Defaults to false when the extra is absent, which is the case when
		// GoldLeavesShopActivity opens this screen.
		isReturn = intent.getBooleanExtra("isReturn", false);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_black)
				.setTitle(getString(R.string.gold_leaves_shop_menu_title))
				.setTitleBold()
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {

	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {
		// The intent flag goes first, and the second argument is always true from this screen.
		fragment = new GoldLeavesGiftFragment(isReturn, true);
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}
}
