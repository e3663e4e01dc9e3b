/*
 * Two-tab order list whose titlebar shows a count for the tab on screen. getTitle puts the number
 * into the my_order_list_title format string, starting at 0 in initTitlebar. setTitle rewrites the
 * title text, and a page-change listener calls it with the selected MyOrderListFragment's
 * getDataSize, so the count follows the visible tab.
 */
package cn.melvirio.ggft.stu.ui.fourth.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.ui.fourth.fragment.MyOrderListFragment;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListActivity extends AbsBaseActivity {

	private TabLayout tabLayout;
	private ViewPager viewPager;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_black)
				.setTitle(getTitle(0))
				.setTitleBold()
				.create();
	}

	/**
	 * The count is turned into a string before formatting; for total 7, "7" fills the resource's
	 * placeholder.
	 */
	private String getTitle(int total) {
		return String.format(getString(R.string.my_order_list_title), String.valueOf(total));
	}

	@Override
	public void setTitle(int total) {
		// If titlebar is not a DefaultTitlebar or its view is missing, the exception is printed
		// and the old title stays.
		try {
			((DefaultTitlebar) titlebar).tv_title.setText(getTitle(total));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_tab_layout);
	}

	@Override
	public void initView() {
		tabLayout = findViewById(R.id.tabLayout);
		viewPager = findViewById(R.id.viewPager);
	}

	List<Fragment> listFragment;

	@Override
	public void initData() {
		List<String> listTitle = new ArrayList<>();
		listTitle.add(getString(R.string.my_order_list_type1));
		listTitle.add(getString(R.string.my_order_list_type2));
		listFragment = new ArrayList<>();
		// Builds fragments 0 and 1 to match the two titles above; adding a tab needs a new title
		// and a higher loop bound together.
		for (int i = 0; i < 2; i++) {
			listFragment.add(new MyOrderListFragment(i));
		}
		viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, listFragment, listTitle));
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.post(new Runnable() {
			@Override
			public void run() {
				API.setTabLayoutIndicator(tabLayout, 48, 48);
			}
		});
		// Adding the listener does not fire it for the page already showing, so the title keeps
		// the last value given to setTitle, 0 from initTitlebar, until a page change.
		viewPager.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The cast holds because the loop adds only MyOrderListFragment instances to
				// listFragment.
				setTitle(((MyOrderListFragment) listFragment.get(position)).getDataSize());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

}
