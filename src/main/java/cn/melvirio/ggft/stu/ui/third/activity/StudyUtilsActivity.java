/*
 * Shows only a bold titled bar with a back icon. Its content, view and data hooks are all
 * overridden with empty bodies.
 */
package cn.melvirio.ggft.stu.ui.third.activity;

import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.stu.R;

public class StudyUtilsActivity extends AbsBaseActivity {

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_black)
				.setTitle(getString(R.string.study_utils_title))
				.setTitleBold()
				.create();
	}

	/**
	 * No layout is set here, unlike the quiz screens, which call setContent.
	 */
	@Override
	public void initContent(Bundle savedInstanceState) {

	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {

	}
}
