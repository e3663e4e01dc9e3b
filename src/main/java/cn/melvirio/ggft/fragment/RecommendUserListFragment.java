/*
 * Recommended-friends list on the add-friend screen. It requests users for the signed-in loginId,
 * runs formatUser on each parsed row, and places a header with a search entry and a my-QR-code
 * button above the list. Tapping a row opens UserDetailsActivity with the other user's category
 * converted from the server's 1-based sysType. The QR-code button works only when the host
 * activity is an AddFriendActivity; otherwise the cast throws and the exception is printed.
 */
package cn.melvirio.ggft.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.AddFriendActivity;
import cn.melvirio.ggft.activity.SearchUserActivity;
import cn.melvirio.ggft.activity.UserDetailsActivity;
import cn.melvirio.ggft.bean.UserList;
import cn.melvirio.ggft.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 加好友（推荐好友列表）
 */
public class RecommendUserListFragment extends UserListFragment implements View.OnClickListener {

    private View headerView;
    private RelativeLayout rl_search;
    private TextView tv_my_qrcode;

    @Override
    public String setUrl() {
        return "http://api.example/haowaijiao/app/appTencentChat/recommendedFriends";
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> maps = API.getParams();
        maps.put("loginId", API.getUserId());
        return maps;
    }

    @Override
    public boolean setRefreshMode() {
        // Returning false switches off the parent's refresh mode for this list.
        return false;
    }

    @Override
    public List<UserList> filterResponse(String result) {
        if (API.filterJson(result)) {
            List<UserList> datas = API.parseJson(result, UserList.class);
            // formatUser runs on each row before the list uses it; a response that filterJson
            // rejects returns null instead.
            for (int i = 0; i < datas.size(); i++) {
                datas.get(i).formatUser();// 格式化用户数据
            }
            return datas;
        }
        return null;
    }

    @Override
    public void initHeaderView(BaseQuickAdapter<UserList, BaseViewHolder> adapter) {
        // Removes the header from an earlier call, so calling this again does not stack a second
        // header above the list.
        if (headerView != null) {
            adapter.removeHeaderView(headerView);
            headerView = null;
        }
        headerView = View.inflate(mActivity, R.layout.fragment_recommend_user_list_header, null);
        rl_search = headerView.findViewById(R.id.rl_search);
        tv_my_qrcode = headerView.findViewById(R.id.tv_my_qrcode);
        rl_search.setOnClickListener(this);
        tv_my_qrcode.setOnClickListener(this);
        adapter.addHeaderView(headerView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_search:
                startActivity(new Intent(mActivity, SearchUserActivity.class));
                break;
            case R.id.tv_my_qrcode:
                try {
                    ((AddFriendActivity) getActivity()).showUserQrcodeDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        UserList item = dataList.get(position);
        int type = 0;// 对方用户分类 0:老师 1:语伴 2:学员
        try {
            // sysType "1" gives 0 (teacher) and "3" gives 2 (student); a missing or non-numeric
            // value keeps 0 and prints the exception.
            type = Integer.parseInt(item.sysType) - 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(new Intent(mActivity, UserDetailsActivity.class)
                .putExtra("type", type).putExtra("id", item.id));
    }
}
