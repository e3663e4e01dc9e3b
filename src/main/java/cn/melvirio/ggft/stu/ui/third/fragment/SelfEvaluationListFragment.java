/*
 * Lists self-evaluation tests one per row, with light-gray gaps between them and pull-to-refresh
 * turned off. The list comes from a single fixed endpoint with the default parameters, and
 * API.filterJson decides whether the response is parsed.
 */
package cn.melvirio.ggft.stu.ui.third.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.ggft.base.AbsBaseRecyclerFragment;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.adapter.SelfEvaluationListAdapter;
import cn.melvirio.ggft.stu.bean.SelfEvaluationList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.List;
import java.util.Map;

public class SelfEvaluationListFragment extends AbsBaseRecyclerFragment<SelfEvaluationList> {

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);// 线性
	}

	@Override
	public RecyclerView.ItemDecoration initItemDecoration() {
		ListItemDecoration decor = new ListItemDecoration(mActivity);
		// Each gap between rows takes the padding_normal height and the light-gray background
		// colour.
		decor.setDecorationColorRes(R.color.colorBgLighterGray);
		decor.setDecorationHeightRes(R.dimen.padding_normal);
		return decor;
	}

	@Override
	public BaseQuickAdapter<SelfEvaluationList, BaseViewHolder> initAdapter() {
		return new SelfEvaluationListAdapter(R.layout.item_self_evaluation_list, dataList);
	}

	@Override
	public boolean setRefreshMode() {
		return false;// 设置不能刷新
	}

	@Override
	public String setUrl() {
		// Unlike the gold-leaf list, there is one fixed endpoint with no mode switch.
		return "http://api.example/haowaijiao/app/test/get_hwj_test";
	}

	@Override
	public Map<String, String> setParams() {
		// No query-specific parameters are added to the defaults.
		return API.getParams();
	}

	@Override
	public List<SelfEvaluationList> filterResponse(String response) {
		// A response rejected by API.filterJson yields null, otherwise the parsed list.
		if (API.filterJson(response)) {
			return API.parseJson(response, SelfEvaluationList.class);
		}
		return null;
	}

}
