/*
 * Shows UserGroupListFragment for the user id given in the "id" extra, placed in R.id.fl_fragment
 * under a titled bar.
 */
package cn.melvirio.ggft.activity;

import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.fragment.UserGroupListFragment;

/**
 * 用户的群组（extra "id"）：UserGroupListFragment
 */
public class UserGroupListActivity extends AbsBaseActivity {

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_black)
				.setTitle(getString(R.string.user_details_group))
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
		// The id is read from the intent and passed to the fragment's constructor. A missing extra
		// reaches it as null.
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, new UserGroupListFragment(getIntent().getStringExtra("id"))).commit();
	}
}
