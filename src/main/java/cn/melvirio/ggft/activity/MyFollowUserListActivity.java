/*
 * Shows the users the current user follows, split into three tabs. Tab positions 0, 1 and 2 map
 * directly to the userType passed to MyFollowUserListFragment. Each tab selection swaps in a fresh
 * fragment in R.id.rl_fragment.
 */
package cn.melvirio.ggft.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.fragment.MyFollowUserListFragment;

/**
 * 我的关注：导师 / 语伴 / 学员三个分类，各是一个 MyFollowUserListFragment(userType 0|1|2)
 */
public class MyFollowUserListActivity extends AbsBaseActivity implements TabLayout.OnTabSelectedListener {

	private TabLayout tabLayout;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black)
				.setTitle(getString(R.string.my_follow_title)).setTitleBold().create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_my_follow_user_list);
	}

	@Override
	public void initView() {
		tabLayout = findViewById(R.id.tabLayout);
		// Tabs are added in this order, so a tab's position equals its userType.
		for (int res : new int[] { R.string.main_user_type1, R.string.main_user_type2, R.string.main_user_type3 }) {
			tabLayout.addTab(tabLayout.newTab().setText(res));
		}
		// The listener is attached only after the tabs exist. TabLayout selects the first added
		// tab without a callback reaching us, which is why initData loads tab 0 by hand.
		tabLayout.addOnTabSelectedListener(this);
	}

	@Override
	public void initData() {
		onTabSelected(tabLayout.getTabAt(0));
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		// A new fragment replaces the old one on every selection, so switching tabs reloads the
		// list from scratch. Re-tapping the current tab does nothing.
		mFragmentManager.beginTransaction().replace(R.id.rl_fragment, new MyFollowUserListFragment(tab.getPosition())).commit();
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
	}
}
