/*
 * Shows the gold-leaves shop by placing a gift fragment built with its no-argument constructor
 * into fl_fragment. The title bar adds a text menu that opens GoldLeavesGiftActivity.
 */
package cn.melvirio.ggft.stu.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.ui.third.fragment.GoldLeavesGiftFragment;

public class GoldLeavesShopActivity extends AbsBaseActivity {

	private GoldLeavesGiftFragment fragment;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_black)
				.setTitle(getString(R.string.gold_leaves_shop_title))
				.setTitleBold()
				.setMenuText(getString(R.string.gold_leaves_shop_menu))
				.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View v) {
						// No isReturn extra is attached, so the gift screen reads its default of
						// false.
						startActivity(new Intent(mActivity, GoldLeavesGiftActivity.class));
					}
				})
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
		// Uses the no-argument constructor, unlike GoldLeavesGiftActivity, which passes two flags
		// for the same fragment type.
		fragment = new GoldLeavesGiftFragment();
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}
}
