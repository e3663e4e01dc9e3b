/*
 * Shows the host's avatar, name, viewer count and follow button in the vertical live room, plus a
 * horizontal strip of audience avatars. The two-argument constructor takes the room id and the
 * LiveRoomData and also stores them in the arguments bundle, so initView can read them back after
 * the system recreates the fragment. initView must run before initData, because getUserList uses
 * rv_people, which initView looks up. Follow taps go through addFollow; its success handler writes
 * the new follow id into the shared dataBean and redraws the button, and setUserCount moves the
 * shown head count as viewers join or leave.
 */
package cn.melvirio.ggft.stu.ui.first.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.app.AbsApplication;
import cn.melvirio.ggft.bean.LiveRoomData;
import cn.melvirio.ggft.bean.UserList;
import cn.melvirio.ggft.model.LessonState;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.stu.R;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class LiveRoomHostVerticalFragment extends LiveRoomHostFragment {

    /**
     * Its getIsFollow value doubles as the follow record id. An empty value means not followed; a
     * non-empty one is the id sent back to the server as sysFocusId to cancel.
     */
    private LiveRoomData dataBean;// 主播信息
    private TextView tv_user_people;
    private RecyclerView rv_people;

    public LiveRoomHostVerticalFragment() {
    }

    /**
     * Setting the fields alone would not survive a system recreation through the empty
     * constructor, so both values are also copied into the arguments.
     */
    public LiveRoomHostVerticalFragment(int roomid, LiveRoomData dataBean) {
        this.roomid = roomid;
        this.dataBean = dataBean;
        Bundle args = new Bundle();
        args.putInt("roomid", roomid);
        args.putSerializable("dataBean", dataBean);
        setArguments(args);
    }

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_room_host_vertical, null);
    }

    @Override
    public void initView(View view) {
        // 系统重建时经空构造方法创建，roomid、dataBean 从 arguments 读回
        if (getArguments() != null) {
            roomid = getArguments().getInt("roomid");
            dataBean = (LiveRoomData) getArguments().getSerializable("dataBean");
        }
        iv_user_avatar = view.findViewById(R.id.iv_user_avatar);
        tv_user_name = view.findViewById(R.id.tv_user_name);
        tv_user_people = view.findViewById(R.id.tv_user_people);
        tv_follow = view.findViewById(R.id.tv_follow);
        // Without host data the header views keep their layout defaults and the follow button gets
        // no click listener.
        if (dataBean != null) {
            // headImage is a relative path appended to the server base, and default_avatar is
            // passed as the fallback image.
            AbsApplication.imageLoader.loadImage("http://api.example" + dataBean.headImage, iv_user_avatar, R.drawable.default_avatar);
            tv_user_name.setText(dataBean.nickName);
            tv_user_people.setText(String.format(getString(R.string.live_room_people_count), dataBean.num));
            // The followed state is derived only from whether the stored follow id is non-empty.
            setFollow(!TextUtils.isEmpty(dataBean.getIsFollow()), tv_follow);
            tv_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the host's memberId equals the logged-in user id, a toast is shown and no
                    // request is sent.
                    if (TextUtils.equals(dataBean.memberId, API.getUserId())) {
                        AtyUtils.showShort(mActivity, R.string.can_not_follow_self, false);
                    } else {
                        // The third argument is true when no follow id is stored, which means
                        // follow now. It is false when an id is stored, which means cancel and
                        // send that id.
                        addFollow(dataBean.memberId, dataBean.getIsFollow(), TextUtils.isEmpty(dataBean.getIsFollow()));
                    }
                }
            });
        }
        rv_people = view.findViewById(R.id.rv_people);
        rv_people.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Sends one follow or unfollow request for the given member. isFollow true sends sta "0" and
     * reads the new id from the response; false sends sta "1" and clears the stored id. Either way
     * dataBean is updated, the button is redrawn and a LessonState is posted on the bus. The
     * request reads dataBean.type, so dataBean must be set.
     */
    public void addFollow(final String id, final String sysFocusId, final boolean isFollow) {
        showLoading(isFollow ? "正在关注..." : "正在关注收藏...");
        Map<String, String> params = API.getParams();
        params.put("sysFocusId", sysFocusId);
        params.put("sta", isFollow ? "0" : "1");
        params.put("id", API.getUserId());
        params.put("id1", id);
        params.put("sysType", dataBean.type);
        ZmVolley.request(new ZmStringRequest("http://api.example/server/app/hwjSysFocus/mod", params, new VolleySuccessListener(this, "关注/取消关注", 3) {

            @Override
            public void onSuccessResponse(String response) {
                String followId = "";
                if (isFollow) {
                    // On a follow, the new follow record id sits at index 0 of the response's data
                    // array. For example data ["42"] stores "42", which a later cancel sends back
                    // as sysFocusId.
                    followId = JSON.parseObject(response).getJSONArray("data").getString(0);
                }
                // After an unfollow, followId stays empty, so the button switches to the
                // not-followed state.
                dataBean.setIsFollow(followId);
                setFollow(!TextUtils.isEmpty(dataBean.getIsFollow()), tv_follow);
                // Broadcasts the change on the event bus with code 5 for follow or 6 for unfollow,
                // together with the member id.
                BusProvider.getInstance().post(new LessonState(isFollow ? 5 : 6, id));
            }
        }, new VolleyErrorListener(this, "关注/取消关注", isFollow ? "关注失败，请稍后再试！" : "取消关注失败，请稍后再试！")), REQUEST_TAG);
    }

    @Override
    public void initData() {
        // The base class loads its data first, then the audience strip is requested.
        super.initData();
        getUserList();
    }

    /**
     * Moves the cached count by one: num 10 becomes 11 on a join and 9 on a leave. The text only
     * refreshes once tv_user_people exists, so a call before initView just changes the number,
     * which initView later shows.
     */
    public void setUserCount(boolean isJoin) {
        if (dataBean != null) {
            if (isJoin) {
                dataBean.num += 1;
            } else {
                dataBean.num -= 1;
            }
        }
        if (dataBean != null && tv_user_people != null) {
            tv_user_people.setText(String.format(getString(R.string.live_room_people_count), dataBean.num));
        }
    }

    public void getUserList() {
        // The strip stays hidden until a non-empty list arrives, so an empty or failed response
        // leaves it hidden.
        rv_people.setVisibility(View.GONE);
        Map<String, String> params = API.getParams();
        params.put("roomid", roomid + "");
        ZmVolley.request(new ZmStringRequest("http://api.example/server/app/appTencentChat/get_to_ranking_list", params, new VolleyDatasListener<UserList>(this, "观众", UserList.class) {

            @Override
            public void onDatasResponse(List<UserList> datas) {
                setUserList(datas);
            }
        }, new VolleyErrorListener(this, "观众")), REQUEST_TAG);
    }

    private void setUserList(List<UserList> datas) {
        // Each non-empty response builds a fresh adapter, so the strip shows exactly the latest
        // list. Only each viewer's avatar is bound.
        if (datas != null && datas.size() > 0) {
            BaseQuickAdapter<UserList, BaseViewHolder> mAdapter = new BaseQuickAdapter<UserList, BaseViewHolder>(
                    R.layout.item_live_user_list, datas) {
                @Override
                protected void convert(BaseViewHolder helper, UserList item) {
                    ImageView iv_user_avatar = helper.getView(R.id.iv_user_avatar);
                    AfApplication.imageLoader.loadImage("http://api.example" + item.head_image, iv_user_avatar, R.drawable.default_avatar);
                }
            };
            rv_people.setAdapter(mAdapter);
            rv_people.setVisibility(View.VISIBLE);
        }
    }

}
