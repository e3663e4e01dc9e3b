/*
 * Hosts a two-tab pager of FriendCircleListFragment instances with modes 0 and 1. The boolean from
 * the constructor decides whether the back button shows and finishes the host activity. The
 * no-argument constructor leaves isActivity false, which hides the back button. No data is loaded
 * here, because each tab fragment loads its own.
 */
package cn.melvirio.ggft.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈：好友动态、推荐动态两个标签页（FriendCircleListFragment 0 / 1）；
 * isActivity 为 true 时放在 FriendCircleActivity 里，顶部显示返回键
 */
public class FriendCircleFragment extends AbsBaseFragment {

	private boolean isActivity;

	public FriendCircleFragment() {
	}

	public FriendCircleFragment(boolean isActivity) {
		this.isActivity = isActivity;
	}

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_friend_circle, container, false);
	}

	@Override
	public void initView(View view) {
		// The back view is always wired, but it only shows, and so can only be tapped, when
		// isActivity is true.
		View iv_back = view.findViewById(R.id.iv_back);
		iv_back.setVisibility(isActivity ? View.VISIBLE : View.GONE);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		// Titles and fragments are added in matching order; the pager adapter pairs them by
		// position.
		List<String> titles = new ArrayList<>();
		titles.add(getString(R.string.friend_circle_friends));
		titles.add(getString(R.string.friend_circle_recommend));
		List<Fragment> fragments = new ArrayList<>();
		fragments.add(new FriendCircleListFragment(0));
		fragments.add(new FriendCircleListFragment(1));
		ViewPager viewPager = view.findViewById(R.id.viewPager);
		// Uses mFragmentManager from the base fragment for the pager adapter.
		viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, fragments, titles));
		((TabLayout) view.findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
	}

	@Override
	public void initData() {
	}
}
