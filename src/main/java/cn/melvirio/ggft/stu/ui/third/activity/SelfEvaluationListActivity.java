/*
 * Gives the self-evaluation list its own screen, with a bold title and a back icon. The list
 * fragment is placed in fl_fragment when initData runs.
 */
package cn.melvirio.ggft.stu.ui.third.activity;

import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.ui.third.fragment.SelfEvaluationListFragment;

public class SelfEvaluationListActivity extends AbsBaseActivity {

	private SelfEvaluationListFragment fragment;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_black)
				.setTitle(getString(R.string.self_evaluation_title))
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
		fragment = new SelfEvaluationListFragment();
		// replace leaves fl_fragment holding only this list fragment.
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}
}
