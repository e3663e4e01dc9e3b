/*
 * Reuses the inherited lesson list but sends its requests to a course search endpoint, filtering
 * by name with ten rows per page. It also adds a header whose text reports the count passed to
 * filterResponseFinish. refreshByKey swaps the search word and reloads through onRefresh.
 */
package cn.melvirio.ggft.fragment;

import android.view.View;
import android.widget.TextView;

import cn.melvirio.ggft.R;
import cn.melvirio.ggft.net.API;

import java.util.Map;

// 搜索课程列表
public class SearchLessonListFragment extends LessonListFragment {

	private View topView;
	private TextView tv_search_count;
	private String key = "";

	public SearchLessonListFragment() {
	}

	public SearchLessonListFragment(String key) {
		this.key = key;
	}

	/**
	 * The key is set first because setParams reads it when the reload builds its request.
	 */
	public void refreshByKey(String key) {
		this.key = key;
		onRefresh(refreshLayout);
	}

	@Override
	public String setUrl() {
		return "http://server.example/app/hwjSysCourse/list";
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParams();
		params.put("pageNo", pageindex + "");
		params.put("pageSize", "10");
		params.put("name", key);
		return params;
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void initTopView() {
		// Drops any header inflated earlier so that repeated calls leave exactly one header in
		// topLayout.
		if (topView != null) {
			topLayout.removeView(topView);
			topView = null;
		}
		topView = View.inflate(mActivity, R.layout.fragment_search_top, null);
		tv_search_count = topView.findViewById(R.id.tv_search_count);
		topLayout.addView(topView);
	}

	@Override
	public void filterResponseFinish(int count) {
		// The label exists only after initTopView has run, so an earlier count is skipped.
		if (tv_search_count != null) {
			tv_search_count.setText(String.format(getString(R.string.search_lesson_count), String.valueOf(count)));
		}
	}

}
