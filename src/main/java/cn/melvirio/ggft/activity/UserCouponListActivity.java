/*
 * Hosts the user's coupon list as two tabs, each a UserCouponListFragment built with index 0 or 1,
 * paged by a ViewPager tied to the TabLayout. The title-bar menu opens UserCouponDetailsActivity
 * without an id, which makes that screen show the coupon rules. When AbsApplication.loginType is
 * 1, an extra button opens TeacherCouponListActivity with id "-1".
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.app.AbsApplication;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.fragment.UserCouponListFragment;
import cn.melvirio.ggft.net.API;

import java.util.ArrayList;
import java.util.List;

// 优惠券列表 老师优惠券管理 老师优惠券列表
public class UserCouponListActivity extends AbsBaseActivity {

	private TabLayout tabLayout;
	private ViewPager viewPager;
	private TextView tv_button;// 老师优惠券管理

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black)
				.setTitle(getString(R.string.user_coupon_title)).setTitleBold().setMenuImage(R.drawable.ic_question)
				.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View view) {
						// 跳入优惠券的规则的页面
						startActivity(new Intent(mActivity, UserCouponDetailsActivity.class));
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_tab_layout);
	}

	@Override
	public void initView() {
		tabLayout = findViewById(R.id.tabLayout);
		viewPager = findViewById(R.id.viewPager);
		tv_button = findViewById(R.id.tv_button);
		// Only loginType 1 reveals and wires the button; for other login types it keeps the
		// visibility set in the layout.
		if (AbsApplication.loginType == 1) {
			tv_button.setVisibility(View.VISIBLE);
			tv_button.setText(R.string.teacher_coupon_manage);
			tv_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(mActivity, TeacherCouponListActivity.class).putExtra("id", "-1"));
				}
			});
		}
	}

	/**
	 * Rebuilt from scratch each time initData runs.
	 */
	List<Fragment> listFragment;

	@Override
	public void initData() {
		// Titles and fragments are added in the same order, so tab 0 pairs the left title with
		// fragment index 0 and tab 1 the right title with index 1.
		List<String> listTitle = new ArrayList<String>();
		listTitle.add(getString(R.string.user_coupon_left));
		listTitle.add(getString(R.string.user_coupon_right));
		listFragment = new ArrayList<Fragment>();
		for (int i = 0; i < 2; i++) {
			listFragment.add(new UserCouponListFragment(i));
		}
		viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, listFragment, listTitle));
		tabLayout.setupWithViewPager(viewPager);
		// Posted so that it runs after the tabs created by setupWithViewPager are attached; the
		// two 48 values are passed straight to API.setTabLayoutIndicator.
		tabLayout.post(new Runnable() {
			@Override
			public void run() {
				API.setTabLayoutIndicator(tabLayout, 48, 48);
			}
		});
	}
}
