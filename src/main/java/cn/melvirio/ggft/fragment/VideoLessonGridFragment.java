/*
 * Supplies a two-column video lesson grid on top of AbsBaseRecyclerFragment. A tap opens
 * LessonDetailsActivity with a fixed type of 3 and the lesson id. Responses that fail filterJson
 * give null.
 */
package cn.melvirio.ggft.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.LessonDetailsActivity;
import cn.melvirio.ggft.adapter.VideoLessonGridAdapter;
import cn.melvirio.ggft.base.AbsBaseRecyclerFragment;
import cn.melvirio.ggft.bean.VideoLessonList;
import cn.melvirio.ggft.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.GridItemDecoration2;

import java.util.List;

/**
 * 视频课程宫格（2 列），点击进入视频课程详情
 */
public abstract class VideoLessonGridFragment extends AbsBaseRecyclerFragment<VideoLessonList> implements BaseQuickAdapter.OnItemClickListener {

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new GridLayoutManager(mActivity, 2);
	}

	@Override
	public BaseQuickAdapter<VideoLessonList, BaseViewHolder> initAdapter() {
		VideoLessonGridAdapter gridAdapter = new VideoLessonGridAdapter(R.layout.item_video_lesson_grid, dataList);
		gridAdapter.setOnItemClickListener(this);
		// The decoration needs the adapter, so it is added here rather than in initItemDecoration.
		// It relies on refreshView already existing when initAdapter runs.
		GridItemDecoration2 decor = new GridItemDecoration2(mActivity, gridAdapter, true);
		// Sets 8dp white gaps between cells.
		decor.setDecorationHeight(AtyUtils.dip2px(mActivity, 8));
		decor.setDecorationColorRes(R.color.colorWhite);
		refreshView.addItemDecoration(decor);
		return gridAdapter;
	}

	@Override
	public List<VideoLessonList> filterResponse(String response) {
		return API.filterJson(response) ? API.parseJson(response, VideoLessonList.class) : null;
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		// The type extra is always 3 for this grid, whatever the item.
		startActivity(new Intent(mActivity, LessonDetailsActivity.class).putExtra("type", 3).putExtra("id", dataList.get(position).id));
	}
}
