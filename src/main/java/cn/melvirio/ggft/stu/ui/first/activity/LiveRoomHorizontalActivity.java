/*
 * Landscape live room screen built on LiveRoomActivity: once the base class hands over room data
 * through setData, it fills the header text, wires the follow button and builds a three-tab pager.
 * The tabs are chat, host details and rank. The follow button sends a toggle request to the
 * server, then redraws itself from the returned follow id and posts a LessonState event on the
 * bus. Member join and quit callbacks refresh the rank tab, which they reach by its fixed position
 * in listFragment. It reads base-class state: dataBean, chatFragment, liveFragment, roomid,
 * inputView and iv_buy_gift.
 */
package cn.melvirio.ggft.stu.ui.first.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.bean.LiveRoomData;
import cn.melvirio.ggft.model.LessonState;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.ui.first.fragment.LiveRoomHostHorizontalFragment;
import cn.melvirio.ggft.stu.ui.first.fragment.LiveRoomRankFragment;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 横屏直播间
 */
public class LiveRoomHorizontalActivity extends LiveRoomActivity {

    private TextView tv_live_title, tv_live_room_no, tv_live_content;
    private TextView tv_live_people, tv_follow;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Pager pages in tab order; index 2 must stay the LiveRoomRankFragment because the member
     * callbacks cast that slot.
     */
    private List<Fragment> listFragment;

    @Override
    public int initTitle() {
        return R.string.live_room_horizontal_title;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_live_room_horizontal);
    }

    @Override
    public void initView() {
        super.initView();
        tv_live_title = findViewById(R.id.tv_live_title);
        tv_live_room_no = findViewById(R.id.tv_live_room_no);
        tv_live_content = findViewById(R.id.tv_live_content);
        tv_live_people = findViewById(R.id.tv_live_people);
        tv_follow = findViewById(R.id.tv_follow);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    protected void setData(LiveRoomData data) {
        super.setData(data);
        // The header fields need data.live, while the count and follow button need only dataBean,
        // so each group has its own guard.
        if (dataBean != null) {
            if (data.live != null) {
                tv_live_title.setText(data.live.name);
                tv_live_room_no.setText(String.format(getString(R.string.live_room_no), data.live.roomId));
                tv_live_content.setText(data.live.miaoshu);
            }
            tv_live_people.setText(String.format(getString(R.string.live_room_people), dataBean.num));
            // A non-empty follow id means the user already follows this host; empty means not
            // followed.
            setFollow(!TextUtils.isEmpty(dataBean.getIsFollow()), tv_follow);
            tv_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host's memberId is compared with the logged-in user id, so a user cannot
                    // follow their own room.
                    if (TextUtils.equals(dataBean.memberId, API.getUserId())) {
                        AtyUtils.showShort(mActivity, R.string.can_not_follow_self, false);
                    } else {
                        // Passes the stored follow id; the third argument is true when there is no
                        // id yet, which means this tap should follow.
                        addFollow(dataBean.memberId, dataBean.getIsFollow(), TextUtils.isEmpty(dataBean.getIsFollow()));
                    }
                }
            });
        }
        // This runs on every setData call, so each new data delivery builds a fresh set of
        // fragments and a new adapter.
        initFragment();
    }

    /**
     * isFollow true sends sta "0" to follow; false sends "1" to unfollow the record named by
     * sysFocusId. The server's reply decides the new button state, not the tap itself.
     */
    public void addFollow(final String id, String sysFocusId, final boolean isFollow) {
        showLoading(isFollow ? "正在关注..." : "正在关注收藏...");
        Map<String, String> params = API.getParams();
        params.put("sysFocusId", sysFocusId);
        params.put("sta", isFollow ? "0" : "1");
        params.put("id", API.getUserId());
        params.put("id1", id);
        params.put("sysType", dataBean.type);
        ZmVolley.request(new ZmStringRequest("http://api.example/haowaijiao/app/hwjSysFocus/mod", params, new VolleySuccessListener(this, "关注/取消关注", 3) {
            @Override
            public void onSuccessResponse(String response) {
                // When unfollowing, the id stays empty, and that empty id is what later reads as
                // not followed.
                String followId = "";
                if (isFollow) {
                    // The new follow record id is taken as the first element of the response's
                    // "data" array.
                    followId = JSON.parseObject(response).getJSONArray("data").getString(0);
                }
                dataBean.setIsFollow(followId);
                setFollow(!TextUtils.isEmpty(dataBean.getIsFollow()), tv_follow);
                // Code 5 announces a follow and 6 an unfollow, each carrying the host's member id.
                BusProvider.getInstance().post(new LessonState(isFollow ? 5 : 6, id));
            }
        }, new VolleyErrorListener(this, "关注/取消关注", isFollow ? "关注失败，请稍后再试！" : "取消关注失败，请稍后再试！")), REQUEST_TAG);
    }

    /**
     * Background, text, text colour and left icon switch together. For example, false shows the
     * gradient background, add_follow in white and the follow icon.
     */
    public void setFollow(boolean isFollow, TextView tv_follow) {
        if (tv_follow != null) {
            tv_follow.setBackgroundResource(isFollow ? R.drawable.shape_solid_white_50dp_stroke_divider : R.drawable.shape_gradient_theme_bg_50dp);
            tv_follow.setText(getString(isFollow ? R.string.cancel_follow : R.string.add_follow));
            tv_follow.setTextColor(ContextCompat.getColor(mActivity, isFollow ? R.color.colorTextDarkerGray : R.color.colorWhite));
            tv_follow.setCompoundDrawablesWithIntrinsicBounds(isFollow ? 0 : R.drawable.icon_follow, 0, 0, 0);
        }
    }

    /**
     * Titles and fragments are added in the same order, so tab i is labelled with title i.
     */
    private void initFragment() {
        liveFragment.setPauseImage(R.drawable.pause_publish_2);
        List<String> listTitle = new ArrayList<String>();
        listTitle.add(getString(R.string.live_room_horizontal_type1));
        listTitle.add(getString(R.string.live_room_horizontal_type2));
        listTitle.add(getString(R.string.live_room_horizontal_type3));

        listFragment = new ArrayList<Fragment>();
        listFragment.add(chatFragment);
        listFragment.add(new LiveRoomHostHorizontalFragment(tv_follow, dataBean));
        listFragment.add(new LiveRoomRankFragment(roomid));

        viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, listFragment, listTitle));
        tabLayout.setupWithViewPager(viewPager);
        // Posted to the tab layout's queue so the indicator is adjusted after setupWithViewPager
        // has built the tabs, not in the same pass.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                API.setTabLayoutIndicator(tabLayout, 24, 24);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The chat input and gift button only apply to the chat tab at position 0, so
                // every other tab hides them.
                inputView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                iv_buy_gift.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onMemberJoin(List list) {
        super.onMemberJoin(list);
        // If a member event arrives before initFragment has built listFragment, the resulting
        // exception is caught and only logged.
        try {
            ((LiveRoomRankFragment) listFragment.get(2)).getUserList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMemberQuit(List list) {
        super.onMemberQuit(list);
        try {
            ((LiveRoomRankFragment) listFragment.get(2)).getUserList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
