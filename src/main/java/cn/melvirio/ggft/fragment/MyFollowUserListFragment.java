/*
 * Paged list of the users the signed-in user follows, limited to one user category. The category
 * is kept in a field and in the fragment arguments, so onCreate can restore it after the system
 * recreates the fragment through the no-argument constructor. setParams sends the category to the
 * server shifted by one. The list reloads when an Otto LessonState event with state 5 or 6
 * arrives, and it shows a text-only empty view.
 */
package cn.melvirio.ggft.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.ggft.R;
import cn.melvirio.ggft.adapter.MyFollowOrFansAdapter;
import cn.melvirio.ggft.base.AbsBaseRecyclerFragment;
import cn.melvirio.ggft.bean.MyFollowOrFansBean;
import cn.melvirio.ggft.model.LessonState;
import cn.melvirio.ggft.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

/**
 * 我的关注列表
 */
public class MyFollowUserListFragment extends AbsBaseRecyclerFragment<MyFollowOrFansBean> {

    /**
     * Set by the constructor and read back from the arguments in onCreate.
     */
    protected int userType;// 用户分类 0-导师 1-语伴 2-学员

    public MyFollowUserListFragment(int userType) {
        this.userType = userType;
        // 系统重建时经无参构造，userType 从 arguments 读回
        Bundle args = new Bundle();
        // Stored in the arguments because a recreated fragment goes through the no-argument
        // constructor, which leaves the field at 0.
        args.putInt("userType", userType);
        setArguments(args);
    }

    public MyFollowUserListFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only when the no-argument constructor was used directly; then
        // userType stays 0.
        if (getArguments() != null) {
            userType = getArguments().getInt("userType");
        }
    }

    @Override
    public String setUrl() {
        return "http://api.example/haowaijiao/app/hwjSysFocus/list";
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> maps = API.getParams();
        maps.put("pageNo", pageindex + "");
        maps.put("pageSize", "10");
        maps.put("id", API.getUserId());// 用户id
        // Server categories start at 1: userType 0 (mentor) becomes sysType 1, and 2 (student)
        // becomes 3.
        maps.put("sysType", (userType + 1) + "");
        return maps;
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<MyFollowOrFansBean, BaseViewHolder> initAdapter() {
        return new MyFollowOrFansAdapter(R.layout.item_user_list, dataList, 1);
    }

    @Override
    public List<MyFollowOrFansBean> filterResponse(String result) {
        // Returns null when API.filterJson rejects the response.
        return API.filterJson(result) ? API.parseJson(result, MyFollowOrFansBean.class) : null;
    }

    @Subscribe
    public void updateLessonState(LessonState state) {
        if (state != null) {
            if (state.state == 5 ||
                    state.state == 6) {
                // 刷新列表
                onRefresh(refreshLayout);
            }
        }
    }

    @Override
    public View setEmptyView() {
        // A plain text view with the no-follows message replaces the default empty view.
        View view = View.inflate(mActivity, R.layout.fragment_text_empty, null);
        TextView tv_empty_msg = view.findViewById(R.id.tv_empty_msg);
        tv_empty_msg.setText(R.string.no_follow_anymore);
        return view;
    }
}
