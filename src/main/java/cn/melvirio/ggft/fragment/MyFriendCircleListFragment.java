/*
 * The current user's own moments feed. It requests news with memberId and loginId both set to the
 * signed-in user and switches off the parent's refresh mode. The shown list is kept in step with
 * Otto FriendCircleState events. Praise, comment and reply events are passed to helpers in
 * AbsFriendCircleListFragment, while comment and post deletions edit dataList directly here and
 * notify the adapter.
 */
package cn.melvirio.ggft.fragment;

import android.text.TextUtils;

import cn.melvirio.ggft.bean.FriendCircleList;
import cn.melvirio.ggft.bean.FriendCircleTalkList;
import cn.melvirio.ggft.model.FriendCircleState;
import cn.melvirio.ggft.net.API;

import com.squareup.otto.Subscribe;

import java.util.Map;

/**
 * 我的朋友圈列表
 */
public class MyFriendCircleListFragment extends AbsFriendCircleListFragment {

    @Override
    public String setUrl() {
        return "http://api.example/haowaijiao/app/hwjMemberNews/memberNews";
    }

    @Override
    public Map<String, String> setParams() {
        // The same signed-in id is sent as both the author filter and the viewer.
        Map<String, String> maps = API.getParams("memberId", API.getUserId());
        maps.put("loginId", API.getUserId());
        return maps;
    }

    @Override
    public boolean setRefreshMode() {
        // Returning false switches off the refresh mode that AbsFriendCircleListFragment offers;
        // the parent decides what that disables.
        return false;
    }

    @Override
    @Subscribe
    public void updateFriendCircleState(FriendCircleState state) {
        if (state != null) {
            // State codes: 0 reload, 1 and 2 praise added or removed, 3 new comment, 4 reply, 5
            // comment deleted, 6 post deleted; any other code does nothing.
            switch (state.state) {
                case 0:// 刷新列表
                    onRefresh(refreshLayout);
                    break;
                case 1:// 点赞成功
                    addPraiseSuccess(state.id, true, state.is_praise);
                    break;
                case 2:// 取消点赞成功
                    addPraiseSuccess(state.id, false, state.is_praise);
                    break;
                case 3:// 发表评论成功
                    addTalkSuccess(state.id, state.content, state.talk_id);
                    break;
                case 4:// 回复评论成功
                    addReplySuccess(state.id, state.talk_id, state.to_user_id, state.to_user_name, state.content, state.reply_id);
                    break;
                case 5:// 删除评论成功
                    // Scans every post whose newsId matches. Inside it, the first comment with the
                    // matching talk_id is removed, the count is lowered and only that row is
                    // redrawn. The break ends only the comment loop, so later posts are still
                    // checked.
                    for (int i = 0; i < dataList.size(); i++) {
                        FriendCircleList friendCircle = dataList.get(i);
                        if (TextUtils.equals(friendCircle.newsId, state.id)) {
                            if (friendCircle.comment != null && friendCircle.comment.size() > 0) {
                                for (int j = 0; j < friendCircle.comment.size(); j++) {
                                    FriendCircleTalkList talk = friendCircle.comment.get(j);
                                    if (TextUtils.equals(talk.id, state.talk_id)) {
                                        int count = 0;
                                        try {
                                            // An unparsable comment_num counts as 0, so it is
                                            // stored as "-1"; a valid "3" becomes "2".
                                            count = Integer.parseInt(friendCircle.comment_num);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        friendCircle.comment_num = (count - 1) + "";
                                        friendCircle.comment.remove(j);
                                        // The adapter position adds the header count to the list
                                        // index, e.g. index 2 with one header redraws position 3.
                                        adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 6:// 删除朋友圈成功
                    for (int i = 0; i < dataList.size(); i++) {
                        FriendCircleList friendCircle = dataList.get(i);
                        if (TextUtils.equals(friendCircle.newsId, state.id)) {
                            // Only the first matching post is removed; the whole adapter is
                            // refreshed because every later position shifts.
                            dataList.remove(i);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
            }
        }
    }

}
