/*
 * Feed list of friend-circle posts with two modes: type 0 loads the user's friends' feed, and type
 * 1 loads recommended posts. The mode chooses both the endpoint and the name of the user-id
 * parameter. Loading, paging and adapter setup come from AbsFriendCircleListFragment. Bus events
 * change the loaded posts in place, so a like, comment or deletion made elsewhere appears without
 * a reload, except for state 0, which refreshes the whole list.
 */
package cn.melvirio.ggft.fragment;

import android.text.TextUtils;

import cn.melvirio.ggft.bean.FriendCircleList;
import cn.melvirio.ggft.bean.FriendCircleTalkList;
import cn.melvirio.ggft.model.FriendCircleState;
import cn.melvirio.ggft.net.API;

import com.squareup.otto.Subscribe;

import java.util.Map;

public class FriendCircleListFragment extends AbsFriendCircleListFragment {

	/**
	 * Stays 0 when the no-argument constructor is used, so such a fragment shows the friends'
	 * feed.
	 */
	protected int type;// 0朋友圈 1 推荐
	
	public FriendCircleListFragment() {
		super();
	}
	
	public FriendCircleListFragment(int type) {
		super();
		this.type = type;
	}

	@Override
	public String setUrl() {
		String url = null;
		switch (type) {
		case 0:
			url = "http://app-server.example/haowaijiao/app/hwjMemberNews/myFriendNews";
			break;
		case 1:
			url = "http://app-server.example/haowaijiao/app/hwjMemberNews/recommendFriendNews";
		default:
			break;
		}
		return url;
	}

	@Override
	public Map<String, String> setParams() {
		// The friends feed sends the id as memberId, and the recommended feed sends it as loginId.
		// Both then add paging with twelve posts per page.
		Map<String, String> params = null;
		switch (type) {
		case 0:
			params = API.getParams("memberId",API.getUserId());
			break;
		case 1:
			params = API.getParams("loginId", API.getUserId());
		default:
			break;
		}
		params.put("pageNo", ""+this.pageindex);
		params.put("pageSize", "12");
		return params;
	}
	
	@Subscribe
	@Override
	public void updateFriendCircleState(FriendCircleState state) {
		if (state != null) {
			switch (state.state) {
			case 0:
				// 刷新
				onRefresh(refreshLayout);
				break;
			case 1:
				// 点赞
				addPraiseSuccess(state.id, true, state.is_praise);
				break;
			case 2:
				// 取消点赞
				addPraiseSuccess(state.id, false, state.is_praise);
				break;
			case 3:
				// 评论
				addTalkSuccess(state.id, state.content, state.talk_id);
				break;
			case 4:
				// 回复评论
				addReplySuccess(state.id, state.talk_id, state.to_user_id, state.to_user_name, state.content, state.reply_id);
				break;
			case 5:
				// 删除评论
				for (int i = 0; i < dataList.size(); i++) {
					FriendCircleList data = dataList.get(i);
					if (TextUtils.equals(data.newsId, state.id) && data.comment != null && data.comment.size() > 0) {
						// 更新评论
						for (int j = 0; j < data.comment.size(); j++) {
							FriendCircleTalkList talk = data.comment.get(j);
							if (TextUtils.equals(talk.id, state.talk_id)) {
								int num = 0;
								try {
									// The counter is text. For example, "5" becomes "4", and an
									// unparsable value is treated as 0.
									num = Integer.parseInt(data.comment_num);
								} catch (Exception e) {
									e.printStackTrace();
								}
								data.comment_num = ""+(num-1);
								data.comment.remove(j);
								// Adapter positions include the header views, so the data index is
								// shifted by the header count before the row is refreshed.
								adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
								break;
							}
						}
					}
				}
				break;
			case 6:
				// 删除朋友圈
				for (int i = 0; i < dataList.size(); i++) {
					FriendCircleList data = dataList.get(i);
					if (TextUtils.equals(data.newsId, state.id)) {
						// Only the first post with that id is removed, and the whole list is
						// redrawn because every later position shifts.
						dataList.remove(i);
						adapter.notifyDataSetChanged();
						break;
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
