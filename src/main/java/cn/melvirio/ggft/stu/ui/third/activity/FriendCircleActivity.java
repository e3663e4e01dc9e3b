/*
 * Hosts the shared friend-circle fragment, built with true, inside the fl_fragment container once
 * data setup runs.
 */
package cn.melvirio.ggft.stu.ui.third.activity;

import android.os.Bundle;

import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.fragment.FriendCircleFragment;
import cn.melvirio.ggft.stu.R;

public class FriendCircleActivity extends AbsBaseActivity {

	private FriendCircleFragment fragment;

	@Override
	public void initContent(Bundle savedInstanceState) {

	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {
		fragment = new FriendCircleFragment(true);
		// replace removes whatever fragment already sits in fl_fragment before adding this one.
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}
}
