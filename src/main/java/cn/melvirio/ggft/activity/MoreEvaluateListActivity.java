/*
 * Shows a paged review list. The activity reads type and id, and the fragment reads them back from
 * its host through a cast to choose the endpoint and the id parameter name. A missing id finishes
 * the activity, and initData then adds no fragment.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.adapter.EvaluateListAdapter;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.base.AbsBaseRecyclerFragment;
import cn.melvirio.ggft.bean.EvaluateList;
import cn.melvirio.ggft.net.API;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 全部评价：type 1 课程（courseEvaluate id），2 老师/语伴（TeacherEvaluateInfo teacherId），3 学员（evaluateStudent id）；
 * 分页，data[0].list
 */
public class MoreEvaluateListActivity extends AbsBaseActivity {

	private int type;
	private String id;

	@Override
	public void initIntent(Intent intent) {
		type = intent.getIntExtra("type", 1);
		id = intent.getStringExtra("id");
		if (TextUtils.isEmpty(id)) {
			finish();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_black)
				.setTitle(getString(type == 3 ? R.string.user_details_evaluate2 : R.string.user_details_evaluate))
				.setTitleBold()
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		// isFinishing is true after finish in initIntent, so no fragment is created without an id.
		if (!isFinishing()) {
			mFragmentManager.beginTransaction().replace(R.id.fl_fragment, new EvaluateListFragment()).commit();
		}
	}

	public static class EvaluateListFragment extends AbsBaseRecyclerFragment<EvaluateList> {

		/**
		 * The cast requires the fragment to be hosted by MoreEvaluateListActivity.
		 */
		private int type() {
			return ((MoreEvaluateListActivity) getActivity()).type;
		}

		@Override
		public RecyclerView.LayoutManager initLayoutManager() {
			return new LinearLayoutManager(mActivity);
		}

		@Override
		public BaseQuickAdapter<EvaluateList, BaseViewHolder> initAdapter() {
			return new EvaluateListAdapter(R.layout.item_evaluate_list, dataList);
		}

		@Override
		public String setUrl() {
			// 1 uses courseEvaluate, 3 uses evaluateStudent, and any other value uses
			// TeacherEvaluateInfo.
			return type() == 1 ? API.courseEvaluate : type() == 3 ? API.evaluateStudent : API.TeacherEvaluateInfo;
		}

		@Override
		public Map<String, String> setParams() {
			// Type 2 sends teacherId and every other type sends id. The page number comes from
			// pageindex, with 10 per page, so pageindex 2 sends pageNo "2".
			Map<String, String> params = API.getParams(type() == 2 ? "teacherId" : "id", ((MoreEvaluateListActivity) getActivity()).id);
			params.put("pageNo", pageindex + "");
			params.put("pageSize", "10");
			return params;
		}

		@Override
		public List<EvaluateList> filterResponse(String response) {
			// Reads data[0].list; a missing field or any parse error returns null.
			try {
				JSONObject data = JSON.parseObject(response).getJSONArray("data").getJSONObject(0);
				return JSON.parseArray(data.getJSONArray("list").toString(), EvaluateList.class);
			} catch (Exception e) {
				return null;
			}
		}
	}
}
