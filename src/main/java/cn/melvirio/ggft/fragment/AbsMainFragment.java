/*
 * Builds a home screen on top of a grid of users: a title bar, plus a list header holding an image
 * banner carousel and a menu grid. On the first page load it requests the banner list and, through
 * the subclass's getMenu, the menu, then lets the base class load users. initHeaderView creates
 * the views that setBanner and setMenu later fill, so it must have run before either response
 * arrives. Subclasses supply initHeaderContentView and getMenu, and setMenu is the protected entry
 * for menu results.
 */
package cn.melvirio.ggft.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.AbsMainActivity;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.CouponDetailsActivity;
import cn.melvirio.ggft.activity.SearchResultActivity;
import cn.melvirio.ggft.activity.WebViewActivity;
import cn.melvirio.ggft.adapter.MainMenuAdapter;
import cn.melvirio.ggft.bean.MainMenu;
import cn.melvirio.ggft.bean.UserList;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.utils.BannerImageLoader;
import cn.melvirio.ggft.utils.MyDepthPageTransformer;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.view.BannerViewPager;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public abstract class AbsMainFragment extends MoreUserGridFragment implements AdapterView.OnItemClickListener {
	
	protected DefaultTitlebar topView;
	protected View headerView;
	protected Banner mBanner;
	protected BannerViewPager viewPager;
	protected LinearLayout indicator;
	protected GridView gv_menu;
	protected MainMenuAdapter menuAdapter;
	protected List<MainMenu> menuList;
	
	@Override
	public void initData() {
		// Header data is fetched only for page 1, so loading later pages of users does not refetch
		// the banner and menu.
		if (pageindex == 1) {
			getBanner();
			getMenu();
		}
		super.initData();
	}
	
	@Override
	public void initTopView() {
		// The old title bar is removed first so calling this again does not stack a second bar in
		// topLayout.
		if (topView != null) {
			topLayout.removeView(topView);
			topView = null;
		}
		topView = new DefaultTitlebar.Builder(mActivity)
				.setTitle(getString(R.string.main_title))
				.setTitleBold()
				.setLineHeight(0)
				.setBackImage(R.drawable.ic_sys_msg_normal)
				.setBackListener(new BaseTitlebar.OnClickBackListener() {
					@Override
					public void onClickBack(View v) {
						((AbsMainActivity) getActivity()).setCheckIndex(2);
					}
				})
				.setMenuImage(R.drawable.ic_search)
				.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View v) {
						startActivity(new Intent(mActivity, SearchResultActivity.class));
					}
				}).create();
		topLayout.addView(topView);
	}

	@Override
	public void initHeaderView(BaseQuickAdapter<UserList, BaseViewHolder> adapter) {
		// As with the title bar, a previous header is detached before a fresh one is inflated,
		// which also yields a new gv_menu with no adapter set.
		if (headerView != null) {
			adapter.removeHeaderView(headerView);
			headerView = null;
		}
		headerView = View.inflate(mActivity, R.layout.fragment_abs_main_header, null);
		mBanner = headerView.findViewById(R.id.mBanner);
		viewPager = mBanner.findViewById(R.id.bannerViewPager);
		indicator = mBanner.findViewById(R.id.circleIndicator);
		indicator.setGravity(Gravity.RIGHT);
		gv_menu = headerView.findViewById(R.id.gv_menu);
		gv_menu.setOnItemClickListener(this);
		// Subclass content is filled in before the header is attached to the adapter.
		initHeaderContentView();
		adapter.addHeaderView(headerView);
	}
	
	protected abstract void initHeaderContentView();
	protected abstract void getMenu();
	
	private void getBanner() {
		Map<String, String> params = API.getParams();
		// Adds bannerType "1" to the common request parameters; results are parsed into Banner
		// beans and go straight to setBanner.
		params.put("bannerType", "1");
		ZmStringRequest request = new ZmStringRequest("http://api.example/app/appCommon/bannerList", params, 
				new VolleyDatasListener<cn.melvirio.ggft.bean.Banner>(this, "首页轮播图", cn.melvirio.ggft.bean.Banner.class) {
			@Override
			public void onDatasResponse(List<cn.melvirio.ggft.bean.Banner> datas) {
				setBanner(datas);
			}
		}, new VolleyErrorListener(this, "首页轮播图"));
		// Tagged with REQUEST_TAG, the same tag the fragment's other requests use.
		ZmVolley.request(request, REQUEST_TAG);
	}

	private void setBanner(final List<cn.melvirio.ggft.bean.Banner> banners) {
		// A null or empty result leaves the banner untouched.
		if (banners != null && banners.size() > 0) {
			// Side inset scaled from screen width with integer math: a 1080-pixel screen gives
			// 1080*31/640 = 52, applied to the indicator's right edge and both sides of the pager,
			// and the page margin below becomes 26.
			int width = AtyUtils.getScreenWidth(mActivity) * 31 / 640;
			RelativeLayout.LayoutParams indicatorParams = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
			indicatorParams.setMargins(0, 0, width, 0);
			indicator.setLayoutParams(indicatorParams);

			RelativeLayout.LayoutParams pagerParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
			pagerParams.setMargins(width, 0, width, 0);
			viewPager.setLayoutParams(pagerParams);

			viewPager.setOffscreenPageLimit(banners.size());
			viewPager.setPageMargin(width / 2);
			viewPager.setPageTransformer(false, new MyDepthPageTransformer());
			mBanner.setImages(banners).setImageLoader(new BannerImageLoader(R.layout.item_banner_main)).setOnBannerListener(new OnBannerListener() {
				@Override
				public void OnBannerClick(int position) {
					// position indexes the final banners list captured here; a banner without
					// couponId opens the web view with its id and content, otherwise the coupon
					// details screen opens for that couponId.
					cn.melvirio.ggft.bean.Banner banner = banners.get(position);
					if (TextUtils.isEmpty(banner.couponId)) {
						startActivity(new Intent(mActivity, WebViewActivity.class)
								.putExtra("type", 18)
								.putExtra("id", banner.id)
								.putExtra("content", banner.content)
								);
					} else {
						startActivity(new Intent(mActivity, CouponDetailsActivity.class)
								.putExtra("id", banner.couponId));
					}
				}
			}).start();
		}
	}
	
	protected void setMenu(int columns, List<MainMenu> menus) {
		// Needs gv_menu from initHeaderView; a call before the header exists would hit a null
		// grid.
		gv_menu.setNumColumns(columns);
		menuList = menus;
		// The adapter is created for each new grid (initHeaderView rebuilds it); later calls only
		// swap its list. The column count is reapplied on every call.
		if (menuAdapter == null || gv_menu.getAdapter() == null) {
			menuAdapter = new MainMenuAdapter(mActivity, menuList, R.layout.item_main_menu);
			gv_menu.setAdapter(menuAdapter);
		} else {
			menuAdapter.setList(menuList);
		}
	}
}
