/*
 * Shows the user's collected lessons as a paged list, which the base recycler fragment loads from
 * the URL and parameters given here. Tapping a lesson opens its details. Deleting a lesson sends a
 * collect request for that course and, on success, removes the lesson from the local list. Otto
 * events that report lesson state 2 or 3 trigger a full refresh.
 */
package cn.melvirio.ggft.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.LessonDetailsActivity;
import cn.melvirio.ggft.adapter.CollectLessonListAdapter;
import cn.melvirio.ggft.base.AbsBaseRecyclerFragment;
import cn.melvirio.ggft.bean.LessonList;
import cn.melvirio.ggft.listener.OnLessonListListener;
import cn.melvirio.ggft.model.LessonState;
import cn.melvirio.ggft.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class CollectLessonListFragment extends AbsBaseRecyclerFragment<LessonList> implements OnLessonListListener {

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public BaseQuickAdapter<LessonList, BaseViewHolder> initAdapter() {
		// The adapter shares dataList with the base class, so removing from that list changes what
		// the adapter shows.
		CollectLessonListAdapter lessonAdapter = new CollectLessonListAdapter(0, dataList);
		lessonAdapter.setOnLessonListListener(this);
		return lessonAdapter;
	}

	@Override
	public String setUrl() {
		return "http://app-server.example/haowaijiao/app/hwjSysCourse/myCollectCourse";
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParams("memberId", API.getUserId());
		// pageindex is kept by the base class, which advances it while paging; each page asks for
		// ten lessons.
		params.put("pageNo", ""+this.pageindex);
		params.put("pageSize", "10");
		return params;
	}

	@Override
	public List<LessonList> filterResponse(String response) {
		// Replies that fail API.filterJson produce null instead of a list, and the base class
		// decides what to show.
		if (API.filterJson(response)) {
			return API.parseJson(response, LessonList.class);
		}
		return null;
	}

	@Override
	public void onItemEvaluate(int position, LessonList item) {
		
	}

	@Override
	public void onItemFinish(int position, LessonList item) {
		
	}

	@Override
	public void onItemClick(int position, LessonList item) {
		// The details screen receives type 1 and the collected course's id, not the collection
		// record's own id.
		startActivity(new Intent(mActivity, LessonDetailsActivity.class)
				.putExtra("type", 1).putExtra("id", item.courseId));
	}

	@Override
	public void onItemDelete(int position, final LessonList item) {
		// The loading indicator is shown before the request starts; the listeners are given this
		// fragment along with their labels.
		showLoading(getString(R.string.del_collect_lesson_ing));
		Map<String, String> params = API.getParams("memberId", API.getUserId());
		params.put("courseId", item.courseId);
		// On success the deleted lesson itself is dropped locally (the list may have changed
		// meanwhile), with no reload from the server.
		ZmVolley.request(new ZmStringRequest("http://app-server.example/haowaijiao/app/hwjSysCourse/courseCollect", params,
				new VolleySuccessListener(this, "删除收藏", 3) {
					@Override
					public void onSuccessResponse(String response) {
						dataList.remove(item);
						adapter.setNewData(dataList);
					}
				}, new VolleyErrorListener(this, "删除收藏", getString(R.string.del_collect_lesson_failed))), REQUEST_TAG);
	}

	@Subscribe
	public void updateLessonState(LessonState state) {
		if (state != null && (state.state == 3 || state.state == 2)) {
			onRefresh(refreshLayout);
		}
	}
}
