/*
 * Shows the user's lessons in three tabs: two MyLessonListFragment instances built with 0 and 1,
 * and a CollectLessonListFragment. Titles and fragments are built as two parallel lists that
 * ZmPagerAdapter pairs by position, so they must stay the same length and order. The tab indicator
 * is sized only after the TabLayout is posted to, once setupWithViewPager has created its tabs.
 */
package cn.melvirio.ggft.stu.ui.fourth.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.fragment.CollectLessonListFragment;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.ui.fourth.fragment.MyLessonListFragment;
import cn.melvirio.ggft.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyLessonListActivity extends AbsBaseActivity {

	private TabLayout tabLayout;
	private NoScrollViewPager viewPager;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_black)
				.setTitle(getString(R.string.my_lesson_list_title))
				.setTitleBold()
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_tab_layout);
	}

	@Override
	public void initView() {
		tabLayout = findViewById(R.id.tabLayout);
		// The built-in selected-tab indicator is hidden by giving it zero height.
		tabLayout.setSelectedTabIndicatorHeight(0);
		viewPager = findViewById(R.id.viewPager);
		viewPager.setNoScroll(true);
	}

	List<Fragment> listFragment;

	@Override
	public void initData() {
		// Title i labels fragment i, so the third title goes with the collection tab.
		List<String> listTitle = new ArrayList<>();
		listTitle.add(getString(R.string.my_lesson_list_type1));
		listTitle.add(getString(R.string.my_lesson_list_type2));
		listTitle.add(getString(R.string.my_lesson_list_type3));
		listFragment = new ArrayList<>();
		listFragment.add(new MyLessonListFragment(0));
		listFragment.add(new MyLessonListFragment(1));
		listFragment.add(new CollectLessonListFragment());
		viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, listFragment, listTitle));
		tabLayout.setupWithViewPager(viewPager);
		// post defers the call until the queued UI work has run, by which time the tabs made by
		// setupWithViewPager exist in the layout.
		tabLayout.post(new Runnable() {
			@Override
			public void run() {
				API.setTabLayoutIndicator(tabLayout, 24, 24);
			}
		});
	}

}
