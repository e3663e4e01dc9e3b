/*
 * Shows the full lesson list by hosting one AllLessonListFragment under a bold title bar whose
 * globe menu opens the inherited language popup. The intent's type extra picks the title and is
 * passed to the fragment. Once the base class hands over a category, the fragment is built, and
 * later language or category choices are forwarded to it by id.
 */
package cn.melvirio.ggft.stu.ui.first.activity;

import android.content.Intent;
import android.view.View;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.activity.CategoryLessonListActivity;
import cn.melvirio.ggft.bean.LessonCategory;
import cn.melvirio.ggft.bean.LessonLanguage;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.ui.first.fragment.AllLessonListFragment;

/**
 * 全部课程列表页面
 *
 */
public class AllLessonListActivity extends CategoryLessonListActivity {

	// 列表类型 1时使用第二个标题
	private int type; 
	/**
	 * Stays null until initFragment runs, so the two refresh methods below do nothing before then.
	 */
	private AllLessonListFragment fragment;

	@Override
	public void initIntent(Intent intent) {
		// A missing extra gives 0, which shows the first title; only 1 selects the second title.
		type = intent.getIntExtra("type", 0);
	}
	
	@Override
	public View initTopView() {
		return new DefaultTitlebar.Builder(this)
			.setBackImage(R.drawable.back_black)
			.setTitle(getString(type==1?R.string.all_lesson_title2:R.string.all_lesson_title))
			.setTitleBold()
			.setMenuImage(R.drawable.ic_earth)
			.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
				
				@Override
				public void onClickMenu(View v) {
					showLanguagePop(v);
				}
			})
			.create();
	}

	@Override
	public void initFragment(LessonCategory data) {
		fragment = new AllLessonListFragment(type, data.id);
		mFragmentManager.beginTransaction().replace(R.id.rl_fragment, fragment).commit();
	}
	
	@Override
	public void refreshByLanguage(LessonLanguage data) { // 按语言刷新列表
		if (fragment != null) {
			fragment.refreshByLanguage(data.id);
		}
	}
	
	@Override
	public void refreshByCategory(LessonCategory data) { // 按课程分类刷新列表
		if (fragment != null) {
			fragment.refreshByCategory(data.id);
		}
	}
}
