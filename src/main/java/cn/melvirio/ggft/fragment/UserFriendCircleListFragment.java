/*
 * Shows the posts of one member and keeps them in step with bus events. State 0 reloads the list,
 * and states 1 to 4 hand likes, comments and replies to the inherited helpers. States 5 and 6
 * remove a comment or a post locally. A null state or an unknown state value does nothing.
 */
package cn.melvirio.ggft.fragment;

import android.text.TextUtils;

import cn.melvirio.ggft.bean.FriendCircleList;
import cn.melvirio.ggft.bean.FriendCircleTalkList;
import cn.melvirio.ggft.model.FriendCircleState;
import cn.melvirio.ggft.net.API;

import com.squareup.otto.Subscribe;

import java.util.Map;

// 用户发表的动态列表
public class UserFriendCircleListFragment extends AbsFriendCircleListFragment {

	private int type;
	/**
	 * Sent as memberId; the logged-in user's id goes separately as loginId.
	 */
	private String memberId;// 老师或用户的ID

	public UserFriendCircleListFragment() {
	}

	public UserFriendCircleListFragment(int type, String id, String memberId) {
		this.type = type;
		this.memberId = memberId;
	}

	@Override
	public String setUrl() {
		return "http://server.example/app/hwjMemberNews/memberNews";
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParams("memberId", memberId);
		params.put("loginId", API.getUserId());
		return params;
	}

	@Override
	public boolean setRefreshMode() {
		return false;// 不可以刷新
	}

	@Override
	@Subscribe
	public void updateFriendCircleState(FriendCircleState state) {
		if (state != null) {
			switch (state.state) {
			case 0: // 刷新列表
				onRefresh(refreshLayout);
				break;
			case 1: // 点赞
				addPraiseSuccess(state.id, true, state.is_praise);
				break;
			case 2: // 取消赞
				addPraiseSuccess(state.id, false, state.is_praise);
				break;
			case 3: // 评论
				addTalkSuccess(state.id, state.content, state.talk_id);
				break;
			case 4: // 回复
				addReplySuccess(state.id, state.talk_id, state.to_user_id, state.to_user_name, state.content,
						state.reply_id);
				break;
			case 5: // 删除评论
				// Scans every post whose newsId matches. In each, it deletes the first comment
				// with the matching id and stops searching that post's comments.
				for (int i = 0; i < dataList.size(); i++) {
					FriendCircleList data = dataList.get(i);
					if (TextUtils.equals(data.newsId, state.id)) {
						if (data.comment != null && data.comment.size() > 0) {
							for (int j = 0; j < data.comment.size(); j++) {
								FriendCircleTalkList talk = data.comment.get(j);
								if (TextUtils.equals(talk.id, state.talk_id)) {
									int num = 0;
									try {
										// If comment_num does not parse, num stays 0 before the
										// decrement.
										num = Integer.parseInt(data.comment_num);
									} catch (Exception e) {
										e.printStackTrace();
									}
									data.comment_num = (num - 1) + "";
									data.comment.remove(j);
									// Adapter positions count header views, so the header count is
									// added to the dataList index.
									adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
									break;
								}
							}
						}
					}
				}
				break;
			case 6: // 删除动态
				// Removes only the first post with a matching id, then redraws the whole list.
				for (int i = 0; i < dataList.size(); i++) {
					FriendCircleList data = dataList.get(i);
					if (TextUtils.equals(data.newsId, state.id)) {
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
