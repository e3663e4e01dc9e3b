/*
 * Shows the host panel for horizontal mode: a two-column grid of past video lessons under a header
 * with the host's profile from LiveRoomData. initView creates the list and adapter, then the
 * header, then the click handler and decoration. initData runs the base host step, then fetches
 * the lesson list, and a non-empty response replaces the grid's data. Tapping a lesson opens
 * lesson details with type 3.
 */
package cn.melvirio.ggft.stu.ui.first.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.ggft.activity.LessonDetailsActivity;
import cn.melvirio.ggft.adapter.VideoLessonGridAdapter;
import cn.melvirio.ggft.app.AbsApplication;
import cn.melvirio.ggft.bean.LiveRoomData;
import cn.melvirio.ggft.bean.VideoLessonList;
import cn.melvirio.ggft.stu.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.divider.GridItemDecoration2;

import java.util.ArrayList;
import java.util.List;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class LiveRoomHostHorizontalFragment extends LiveRoomHostFragment {

    /**
     * Supplied by the constructor. When it is null, the header views are left unfilled.
     */
    protected LiveRoomData dataBean;

    public LiveRoomHostHorizontalFragment() {

    }

    public LiveRoomHostHorizontalFragment(TextView tv_follow, LiveRoomData dataBean) {
        // Stored in the inherited field, so this panel holds the follow button passed in by the
        // caller.
        this.tv_follow = tv_follow;
        this.dataBean = dataBean;
    }

    private RecyclerView rv_lesson;

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The RecyclerView is the whole view; no layout file is inflated.
        rv_lesson = new RecyclerView(mActivity);
        return rv_lesson;
    }

    private List<VideoLessonList> dataList;
    private VideoLessonGridAdapter adapter;

    @Override
    public void initView(View view) {
        // Two columns per row.
        rv_lesson.setLayoutManager(new GridLayoutManager(mActivity, 2));
        dataList = new ArrayList<>();
        adapter = new VideoLessonGridAdapter(R.layout.item_video_lesson_grid, dataList);
        // Must follow the adapter's creation, because the header is attached to that adapter.
        initHeaderView();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position from the listener indexes dataList directly. dataList is reassigned
                // together with the adapter data, so both refer to the same list.
                VideoLessonList item = dataList.get(position);
                startActivity(new Intent(mActivity, LessonDetailsActivity.class)
                        .putExtra("type", 3).putExtra("id", item.id));
            }
        });
        // Gaps between grid items are 12 and white.
        GridItemDecoration2 decor = new GridItemDecoration2(mActivity, adapter, true);
        decor.setDecorationHeight(12);
        decor.setDecorationColorRes(R.color.colorWhite);
        rv_lesson.addItemDecoration(decor);
        rv_lesson.setAdapter(adapter);
    }

    private View headerView;
    private TextView tv_user_intro;
    private TextView tv_follow_count;
    private TextView tv_fans_count;

    private void initHeaderView() {
        // Removing any previous header keeps repeated calls from stacking headers.
        if (headerView != null) {
            adapter.removeHeaderView(headerView);
            headerView = null;
        }
        headerView = View.inflate(mActivity, R.layout.fragment_live_room_host_horizontal_header, null);
        iv_user_avatar = headerView.findViewById(R.id.iv_user_avatar);
        tv_user_name = headerView.findViewById(R.id.tv_user_name);
        tv_user_intro = headerView.findViewById(R.id.tv_user_intro);
        tv_follow_count = headerView.findViewById(R.id.tv_follow_count);
        tv_fans_count = headerView.findViewById(R.id.tv_fans_count);

        if (dataBean != null) {
            // The relative head-image path is prefixed with the server host, and the default
            // avatar is used as the placeholder.
            AbsApplication.imageLoader.loadImage("http://courses.example" + dataBean.headImage, iv_user_avatar, R.drawable.default_avatar);
            tv_user_name.setText(dataBean.nickName);
            // The intro text is cleared rather than filled from the data.
            tv_user_intro.setText(null);
            // focus1 fills the follow-count string and focus2 the fans-count string; a focus1 of
            // 12 is inserted as "12".
            tv_follow_count.setText(String.format(getString(R.string.live_room_follow_count), dataBean.focus1 + ""));
            tv_fans_count.setText(String.format(getString(R.string.live_room_fans_count), dataBean.focus2 + ""));
        }

        adapter.addHeaderView(headerView);
    }

    @Override
    public void initData() {
        // The base step runs first, then the lesson fetch.
        super.initData();
        getVideoLessonList();
    }

    private void getVideoLessonList() {
        // The request is sent with null parameters and tagged with REQUEST_TAG.
        ZmVolley.request(new ZmStringRequest("http://api.example/server/app/hwj_video_call_back/get_call_back", null,
                new VolleyDatasListener<VideoLessonList>(this, "往期视频课程", VideoLessonList.class) {

                    @Override
                    public void onDatasResponse(List<VideoLessonList> datas) {
                        setVideoLessonList(datas);
                    }
                }, new VolleyErrorListener(this, "往期视频课程")), REQUEST_TAG);
    }

    private void setVideoLessonList(List<VideoLessonList> datas) {
        // A null or empty response keeps the current grid. Otherwise the response list replaces
        // both dataList and the adapter data.
        if (datas != null && datas.size() > 0) {
            dataList = datas;
            adapter.setNewData(dataList);
        }
    }

}
