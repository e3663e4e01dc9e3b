/*
 * Abstract base for lesson lists filtered by category tabs and a language popup. initView inserts
 * the subclass header views, and initData loads the categories. setCategory rebuilds the tabs and
 * hands the first category to initFragment. After that, tab selections go to refreshByCategory and
 * popup picks go to refreshByLanguage. The popup and its list are built once, on the first
 * showLanguagePop, and reused afterwards.
 */
package cn.melvirio.ggft.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.bean.LessonCategory;
import cn.melvirio.ggft.bean.LessonLanguage;
import cn.melvirio.ggft.net.API;

import java.util.List;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 按课程分类（appCommon/courseCategory，标签栏）和语种（appCommon/languageList，弹出菜单）浏览的列表页。
 * 子类给出顶部（initTopView，可选 initTopView2），在 rl_fragment 放列表：第一个分类 initFragment，
 * 换分类 refreshByCategory，选语种 refreshByLanguage。
 */
public abstract class CategoryLessonListActivity extends AbsBaseActivity implements TabLayout.OnTabSelectedListener {

	private TabLayout tabLayout;
	private PopupWindow popLanguage;
	private LinearLayout ll_language;

	public abstract View initTopView();

	public View initTopView2() {
		return null;
	}

	public abstract void initFragment(LessonCategory data);

	public abstract void refreshByCategory(LessonCategory data);

	public abstract void refreshByLanguage(LessonLanguage data);

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_category_lesson_list);
	}

	@Override
	public void initView() {
		LinearLayout ll_top = findViewById(R.id.ll_top);
		// initTopView must return a non-null view, because ViewGroup.addView rejects a null child.
		ll_top.addView(initTopView());
		View top2 = initTopView2();
		if (top2 != null) {
			((LinearLayout) findViewById(R.id.ll_top2)).addView(top2);
		}
		tabLayout = findViewById(R.id.tabLayout);
	}

	@Override
	public void initData() {
		ZmVolley.request(new ZmStringRequest(API.courseCategory, API.getParams(),
				new VolleyDatasListener<LessonCategory>(this, "课程分类", LessonCategory.class) {
					@Override
					public void onDatasResponse(List<LessonCategory> datas) {
						setCategory(datas);
					}
				}, new VolleyErrorListener(this, "课程分类")), REQUEST_TAG);
	}

	private void setCategory(List<LessonCategory> datas) {
		// A null or empty category list leaves the current tabs as they are and creates no
		// fragment.
		if (datas != null && datas.size() > 0) {
			// The listener is detached while tabs are removed and re-added, because adding the
			// first tab selects it automatically. Without this, the rebuild would call
			// refreshByCategory, and the first category goes to initFragment instead.
			tabLayout.removeOnTabSelectedListener(this);
			tabLayout.removeAllTabs();
			for (LessonCategory data : datas) {
				// The category is stored as the tab's tag so that onTabSelected can recover it.
				tabLayout.addTab(tabLayout.newTab().setText(data.name).setTag(data));
			}
			tabLayout.addOnTabSelectedListener(this);
			initFragment(datas.get(0));
		}
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		// Tapping the tab that is already selected triggers no refresh, because onTabReselected is
		// empty.
		refreshByCategory((LessonCategory) tab.getTag());
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
	}

	/** 语种菜单（第一项“全部”为空 id），在 anchor 下方弹出；语种首次打开时加载 */
	public void showLanguagePop(View anchor) {
		// The popup is built only on the first call. The "All" entry with an empty id is added
		// first, and server languages are appended when the response arrives. If that request
		// fails, the menu keeps only "All", and it is not requested again because popLanguage is
		// no longer null.
		if (popLanguage == null) {
			ll_language = new LinearLayout(mActivity);
			ll_language.setOrientation(LinearLayout.VERTICAL);
			ll_language.setBackgroundColor(Color.WHITE);
			ScrollView scroll = new ScrollView(mActivity);
			scroll.addView(ll_language);
			// 160dp wide and focusable, and outside touches are enabled so that tapping elsewhere
			// dismisses it.
			popLanguage = new PopupWindow(scroll, AtyUtils.dip2px(mActivity, 160), LinearLayout.LayoutParams.WRAP_CONTENT, true);
			popLanguage.setOutsideTouchable(true);
			LessonLanguage all = new LessonLanguage();
			all.id = "";
			all.name = getString(R.string.lesson_language_all);
			addLanguage(all);
			ZmVolley.request(new ZmStringRequest(API.languageList, API.getParams(),
					new VolleyDatasListener<LessonLanguage>(this, "语种", LessonLanguage.class) {
						@Override
						public void onDatasResponse(List<LessonLanguage> datas) {
							for (int i = 0; datas != null && i < datas.size(); i++) {
								addLanguage(datas.get(i));
							}
						}
					}, new VolleyErrorListener(this, "语种")), REQUEST_TAG);
		}
		// Shown at once, even if the language request has not answered yet.
		popLanguage.showAsDropDown(anchor);
	}

	private void addLanguage(final LessonLanguage language) {
		TextView tv = new TextView(mActivity);
		int pad = AtyUtils.dip2px(mActivity, 12);
		tv.setPadding(pad, pad, pad, pad);
		tv.setText(language.name);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses the popup before notifying the subclass of the chosen language.
				popLanguage.dismiss();
				refreshByLanguage(language);
			}
		});
		ll_language.addView(tv);
	}
}
