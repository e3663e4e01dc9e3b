/*
 * A full-screen pager of images given by address, with a page counter at the top. The list comes
 * from the intent and falls back to empty. Each page is an ImageView created on demand, loaded
 * through the app-wide image loader, and closes the activity when tapped. The starting page is
 * clamped into range, and the counter is updated on each page change.
 */
package cn.melvirio.wximageselector;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;

import java.util.ArrayList;

/**
 * 大图浏览：extra images（完整地址列表）、page（起始页）；左右翻页，顶部显示“第几张/共几张”，点图片关闭
 */
public class ShowBigImageListActivity extends Activity {

	private ArrayList<String> images;
	private TextView tv_page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		images = getIntent().getStringArrayListExtra("images");
		if (images == null) {
			images = new ArrayList<String>();
		}
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		ViewPager viewPager = new ViewPager(this);
		root.addView(viewPager);
		tv_page = new TextView(this);
		tv_page.setTextColor(Color.WHITE);
		// Top padding is 48 pixels, not dp, because setPadding takes pixels.
		tv_page.setPadding(0, 48, 0, 0);
		// -2 is WRAP_CONTENT; the label is centred horizontally above the pager.
		root.addView(tv_page, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER_HORIZONTAL));
		setContentView(root);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself, so identity is the test.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ShowBigImageListActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				AfApplication.imageLoader.loadImage(images.get(position), image);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removing the page lets the pager drop images that fall out of its range.
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		// Clamped into range: with 3 images, page 5 becomes 2 and -1 becomes 0; an empty list
		// gives 0.
		int page = Math.max(0, Math.min(images.size() - 1, getIntent().getIntExtra("page", 0)));
		viewPager.setCurrentItem(page, false);
		// Set directly, because the pager reports no page change when the start page is 0, which
		// is already current.
		showPage(page);
	}

	private void showPage(int position) {
		// Positions count from 1, so position 0 of 3 shows "1/3"; with no images the label is
		// blank.
		tv_page.setText(images.isEmpty() ? "" : (position + 1) + "/" + images.size());
	}
}
