/*
 * Shows a live room's ranking: the first three entries fill header slots with avatar and name, and
 * entries from the fourth on fill the list below. initView builds the backing list, the adapter
 * and the header, then initData requests the ranking for roomid and setUserList fills both parts.
 * roomid is held only in a field set by the one-argument constructor; the empty constructor leaves
 * it 0.
 */
package cn.melvirio.ggft.stu.ui.first.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.ggft.base.AbsBaseFragment;
import cn.melvirio.ggft.bean.UserList;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.adapter.UserListRankAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class LiveRoomRankFragment extends AbsBaseFragment {
    private RecyclerView rv_rank;
    private UserListRankAdapter adapter;
    /**
     * Backing list shared with the adapter, holding only ranks four and beyond.
     */
    private List<UserList> dataList;
    private int roomid;

    public LiveRoomRankFragment() {
    }

    public LiveRoomRankFragment(int roomid) {
        this.roomid = roomid;
    }

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_room_rank, null);
    }

    @Override
    public void initView(View view) {
        rv_rank = view.findViewById(R.id.rv_rank);
        rv_rank.setLayoutManager(new LinearLayoutManager(mActivity));
        dataList = new ArrayList<>();
        // The adapter starts on the empty dataList, and the header is added before the adapter is
        // attached to the view.
        adapter = new UserListRankAdapter(0, dataList);
        initHeaderView();
        rv_rank.setAdapter(adapter);
    }

    private View headerView;
    private ImageView iv_user_avatar1;
    private TextView tv_user_name1;
    private ImageView iv_user_avatar2;
    private TextView tv_user_name2;
    private ImageView iv_user_avatar3;
    private TextView tv_user_name3;

    /**
     * Any previous header is dropped first so the adapter never carries two. The slot views found
     * here are the ones setUserList writes into.
     */
    private void initHeaderView() {
        if (headerView != null) {
            adapter.removeHeaderView(headerView);
            headerView = null;
        }
        headerView = View.inflate(mActivity, R.layout.fragment_live_room_rank_header, null);
        iv_user_avatar1 = headerView.findViewById(R.id.iv_user_avatar1);
        tv_user_name1 = headerView.findViewById(R.id.tv_user_name1);
        iv_user_avatar2 = headerView.findViewById(R.id.iv_user_avatar2);
        tv_user_name2 = headerView.findViewById(R.id.tv_user_name2);
        iv_user_avatar3 = headerView.findViewById(R.id.iv_user_avatar3);
        tv_user_name3 = headerView.findViewById(R.id.tv_user_name3);
        adapter.addHeaderView(headerView);
    }

    @Override
    public void initData() {
        getUserList();
    }

    public void getUserList() {
        Map<String, String> params = API.getParams();
        params.put("roomid", roomid + "");
        ZmVolley.request(new ZmStringRequest("http://api.example/server/app/appTencentChat/get_to_ranking_list", params, new VolleyDatasListener<UserList>(this, "排行榜", UserList.class) {

            @Override
            public void onDatasResponse(List<UserList> datas) {
                setUserList(datas);
            }
        }, new VolleyErrorListener(this, "排行榜")), REQUEST_TAG);
    }

    private void setUserList(List<UserList> datas) {
        // A null or empty response, or a call before the header exists, changes nothing, so
        // earlier entries stay on screen.
        if (headerView != null && datas != null && datas.size() > 0) {
            // With more than three entries, indexes 0, 1 and 2 fill slots one, two and three, and
            // the rest are copied in order into dataList. For example, seven entries put four rows
            // in the list.
            if (datas.size() > 3) {
                AfApplication.imageLoader.loadImage("http://api.example" + datas.get(2).head_image, iv_user_avatar3, R.drawable.default_avatar);
                tv_user_name3.setText(datas.get(2).nick_name);
                AfApplication.imageLoader.loadImage("http://api.example" + datas.get(1).head_image, iv_user_avatar2, R.drawable.default_avatar);
                tv_user_name2.setText(datas.get(1).nick_name);
                AfApplication.imageLoader.loadImage("http://api.example" + datas.get(0).head_image, iv_user_avatar1, R.drawable.default_avatar);
                tv_user_name1.setText(datas.get(0).nick_name);
                // dataList is cleared and refilled in place, then handed back to the adapter so it
                // shows the new rows.
                dataList.clear();
                for (int i = 3; i < datas.size(); i++) {
                    dataList.add(datas.get(i));
                }
                adapter.setNewData(dataList);
            } else {
                // Cases 3 and 2 have no break, so control falls through. Three entries fill slots
                // three, two and one, two entries fill slots two and one, and one entry fills only
                // slot one. This branch leaves dataList as it was.
                switch (datas.size()) {
                    case 3:
                        AfApplication.imageLoader.loadImage("http://api.example" + datas.get(2).head_image, iv_user_avatar3, R.drawable.default_avatar);
                        tv_user_name3.setText(datas.get(2).nick_name);
                    case 2:
                        AfApplication.imageLoader.loadImage("http://api.example" + datas.get(1).head_image, iv_user_avatar2, R.drawable.default_avatar);
                        tv_user_name2.setText(datas.get(1).nick_name);
                    case 1:
                        AfApplication.imageLoader.loadImage("http://api.example" + datas.get(0).head_image, iv_user_avatar1, R.drawable.default_avatar);
                        tv_user_name1.setText(datas.get(0).nick_name);
                        break;
                }
            }
        }
    }
}
