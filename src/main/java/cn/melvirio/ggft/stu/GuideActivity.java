/*
 * Shows a first-run guide as a ViewPager of four GuideFragment pages with a row of indicator dots.
 * initView builds one fragment and one dot per pics entry, and a page listener keeps the dots in
 * step with the current page. Each fragment reports back through onCallback, which advances the
 * pager. On the last page it records that the guide has been seen and opens MainActivity.
 */
package cn.melvirio.ggft.stu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.fragment.GuideFragment;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AbsBaseActivity implements OnCallbackListener {

	/**
	 * There are four pages; the last entry is 0 instead of a drawable reference.
	 */
	private int[] pics = { R.drawable.guide1, R.drawable.guide2,
			R.drawable.guide3, 0 };
	private LinearLayout ll_points;
	private ViewPager vp_guide;

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_guide);
	}

	@Override
	public void initView() {
		ll_points = findViewById(R.id.ll_points);
		vp_guide = findViewById(R.id.vp_guide);

		// 指定显示出来的界面的数量
		vp_guide.setOffscreenPageLimit(pics.length);
		List<Fragment> imageList = new ArrayList<Fragment>();
		for (int i = 0; i < pics.length; i++) {
			imageList.add(new GuideFragment(i, pics[i], this));

			ImageView iv = new ImageView(mActivity);
			// The last page gets a dot that is INVISIBLE rather than GONE, so it keeps its space
			// but is never restored by the listener below.
			iv.setVisibility(i == pics.length - 1 ? View.INVISIBLE
					: View.VISIBLE);
			iv.setImageResource(i == 0 ? R.drawable.guide_point_selected
					: R.drawable.guide_point_normal);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(AtyUtils.dip2px(mActivity, 8), 0, 0, 0);
			ll_points.addView(iv, params);
		}
		vp_guide.setAdapter(new ZmPagerAdapter(mFragmentManager, imageList));
		vp_guide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Starts at 0, matching the dot marked selected when the row is built.
			private int lastIndex;

			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < ll_points.getChildCount(); i++) {
					ImageView iv = (ImageView) ll_points.getChildAt(i);
					// Entering the last page turns the visible dots GONE. Leaving it brings back
					// only the GONE ones, so the last page's INVISIBLE dot stays hidden.
					if (position == pics.length - 1) {
						if (iv.getVisibility() == View.VISIBLE) {
							iv.setVisibility(View.GONE);
						}
					} else {
						if (iv.getVisibility() == View.GONE) {
							iv.setVisibility(View.VISIBLE);
						}
					}
				}
				ImageView lastDot = (ImageView) ll_points.getChildAt(lastIndex);
				lastDot.setImageResource(R.drawable.guide_point_normal);
				ImageView selectedDot = (ImageView) ll_points.getChildAt(position);
				selectedDot.setImageResource(R.drawable.guide_point_selected);
				lastIndex = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onCallback(int type, Object... obj) {
		changePage(type);
	}

	private void changePage(int index) {
		// 保存值
		if (index == pics.length - 1) {
			SharedPreferences sp = getSharedPreferences("ggftstu",
					Context.MODE_PRIVATE);
			// commit writes synchronously, so the flag is stored before MainActivity starts.
			sp.edit().putBoolean("isFrist", false).commit();
			// 跳转主界面
			startActivity(new Intent(GuideActivity.this, MainActivity.class));
			finish();
			// Called right after finish so the fade animation replaces the default exit
			// transition.
			overridePendingTransition(R.anim.start_alpha, R.anim.end_alpha);
		} else {
			vp_guide.setCurrentItem(index + 1);
		}
	}

	@Override
	public void initData() {
		String[] permissions = { android.Manifest.permission.WRITE_EXTERNAL_STORAGE };
		// No result callback is passed, so the guide continues whether or not the permission is
		// granted.
		requestPermissions(permissions, null);
	}

}
