/*
 * Shows hot lessons by placing a new HotLessonListFragment in the fl_fragment container during
 * initData, under a bold title bar with a back image; initContent and initView have nothing to set
 * up.
 */
package cn.melvirio.ggft.stu.ui.first.activity;

import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.ui.first.fragment.HotLessonListFragment;

/**
 * 热门课程页面
 *
 */
public class HotLessonListActivity extends AbsBaseActivity {

	private HotLessonListFragment fragment;
	
	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
			.setBackImage(R.drawable.back_black)
			.setTitle(getString(R.string.hot_lesson_title))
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
		fragment = new HotLessonListFragment();
		// replace drops any fragment already in the container instead of stacking a second list on
		// it.
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}

}
