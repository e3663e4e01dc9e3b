/*
 * Backs a paged, keyword-filtered picker list for one of four lookup kinds, chosen by the
 * constructor's type. setUrl picks the endpoint from type, and setParams sends the current key
 * with the inherited page index and a page size of 20. filterResponse turns a JSON reply that
 * passes API.filterJson into UserCountry rows. The host calls refreshByKey as the search text
 * changes, and tapping a row sends that row's id and name back to the hosting activity as an OK
 * result.
 */
package cn.melvirio.ggft.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.ggft.adapter.SearchCountryAdapter;
import cn.melvirio.ggft.base.AbsBaseRecyclerFragment;
import cn.melvirio.ggft.bean.UserCountry;
import cn.melvirio.ggft.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.List;
import java.util.Map;

// 国家/国籍/语言/学校搜索列表
public class SearchCountryFragment extends AbsBaseRecyclerFragment<UserCountry>
		implements BaseQuickAdapter.OnItemClickListener {

	/**
	 * Only setUrl reads this; it stays 0 (the first endpoint) when the no-argument constructor is
	 * used.
	 */
	private int type;// 0国家 1国籍 2语言 3学校
	private String key = "";

	public SearchCountryFragment() {
	}

	public SearchCountryFragment(int type) {
		this.type = type;
	}

	/**
	 * The key must be stored before refresh so that setParams sends the new word with the reloaded
	 * request.
	 */
	public void refreshByKey(String key) {
		this.key = key;
		refresh();
	}

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public RecyclerView.ItemDecoration initItemDecoration() {
		return new ListItemDecoration(mActivity);
	}

	@Override
	public BaseQuickAdapter<UserCountry, BaseViewHolder> initAdapter() {
		SearchCountryAdapter countryAdapter = new SearchCountryAdapter(0, dataList);
		countryAdapter.setOnItemClickListener(this);
		return countryAdapter;
	}

	@Override
	public String setUrl() {
		// Stays null for any type outside 0 to 3, so no endpoint is chosen for such values.
		String url = null;
		switch (type) {
		case 0: // 国家
			url = "http://server.example/app/appCommon/searchCountry";
			break;
		case 1: // 国籍
			url = "http://server.example/app/appCommon/nationalityList";
			break;
		case 2: // 语言
			url = "http://server.example/app/appCommon/languageList";
			break;
		case 3: // 学校
			url = "http://server.example/app/appCommon/schoolList";
			break;
		}
		return url;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParams();
		params.put("keyWord", key);
		params.put("pageNo", pageindex + "");
		params.put("pageSize", "20");
		return params;
	}

	@Override
	public List<UserCountry> filterResponse(String response) {
		if (API.filterJson(response)) {
			return API.parseJson(response, UserCountry.class);
		}
		// Null is returned whenever the reply fails the API.filterJson check.
		return null;
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		// The clicked position is used directly as an index into dataList.
		UserCountry item = dataList.get(position);
		Intent intent = new Intent();
		intent.putExtra("id", item.id);
		intent.putExtra("name", item.name);
		// The caller reads "id" and "name" from this Intent, and finishing closes the whole picker
		// activity, not just this fragment.
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

}
