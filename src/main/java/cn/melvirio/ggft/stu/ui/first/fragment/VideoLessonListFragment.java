/*
 * Lists recorded video lessons in the shared grid, filtered by a category id that
 * refreshByCategory can change before reloading. Requests are paged ten at a time using the base
 * class's page index.
 */
package cn.melvirio.ggft.stu.ui.first.fragment;

import cn.melvirio.ggft.bean.VideoLessonList;
import cn.melvirio.ggft.fragment.VideoLessonGridFragment;
import cn.melvirio.ggft.net.API;

import java.util.List;
import java.util.Map;

public class VideoLessonListFragment extends VideoLessonGridFragment {

	private String category_id = "";

	public VideoLessonListFragment() {
	}

	public VideoLessonListFragment(String category_id) {
		this.category_id = category_id;
	}

	public void refreshByCategory(String category_id) {
		this.category_id = category_id;
		onRefresh(refreshLayout);
	}

	@Override
	public String setUrl() {
		return "http://api.example/server/app/hwj_video_call_back/get_call_back";
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParams();
		// category_id defaults to an empty string, which is what gets sent until a category is
		// set.
		params.put("cateforyId", category_id + "");
		params.put("pageNo", pageindex + "");
		params.put("pageSize", "10");
		return params;
	}

	@Override
	public List<VideoLessonList> filterResponse(String response) {
		// Hands the response unchanged to the base class's parsing.
		return super.filterResponse(response);
	}

}
