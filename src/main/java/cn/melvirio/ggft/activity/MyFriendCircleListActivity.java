/*
 * Shows MyFriendCircleListFragment under a titled bar. initContent sets no layout of its own, so
 * R.id.fl_fragment has to come from the base activity's layout.
 */
package cn.melvirio.ggft.activity;

import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.fragment.MyFriendCircleListFragment;

/**
 * 我的动态：MyFriendCircleListFragment 放在 R.id.fl_fragment 里
 */
public class MyFriendCircleListActivity extends AbsBaseActivity {

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_black)
				.setTitle(getString(R.string.my_friend_circle_title))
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
		// Called once from initData. Recreating the activity adds a new fragment through replace
		// rather than stacking a second one.
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, new MyFriendCircleListFragment()).commit();
	}
}
