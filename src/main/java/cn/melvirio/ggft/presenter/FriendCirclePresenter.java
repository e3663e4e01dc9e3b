/*
 * Handles the friend-circle screen's praise, comment and reply actions on top of a pull-to-refresh
 * presenter. addPraise sends a like or unlike request directly. addTalk and addReply first record
 * in fields which post, comment and user the text targets, then show one shared AddTalkReplyDialog
 * that has this presenter as its callback listener. onCallback gets a type (1 comment, 2 reply)
 * and the entered text, posts it, and reports the new comment id to the FriendCircleView through
 * addTalkSuccess or addReplySuccess.
 */
package cn.melvirio.ggft.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.presenter.PullToRefreshVolleyPresenter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.dialog.AddTalkReplyDialog;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.view.FriendCircleView;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class FriendCirclePresenter extends PullToRefreshVolleyPresenter 
implements OnCallbackListener {

	private FriendCircleView mFriendCircleView;
	/**
	 * These four fields describe the target of the next onCallback; addTalk resets the last three
	 * to empty strings.
	 */
	private String newsId; // 朋友圈的id
	private String parentCommentId; // 回复的评论id(评论为空)
	private String from_user_id; // 被回复的用户id
	private String from_user_name; // 被回复的用户名称
	/**
	 * Created on the first addTalk or addReply with that call's Context and reused afterwards,
	 * even when a later call passes a different Context.
	 */
	private AddTalkReplyDialog dialogAdd; // 添加评论、回复的对话框

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		if (view instanceof FriendCircleView) {
			mFriendCircleView = (FriendCircleView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mFriendCircleView != null) {
			mFriendCircleView = null;
		}
	}

	/**
	 * 点赞/取消点赞：isAdd等于true时给朋友圈id点赞，否则按点赞信息的id(is_praise)取消点赞
	 */
	public void addPraise(final String id, final boolean isAdd, final String is_praise) {
		if (mFriendCircleView != null) {
			String url;
			Map<String, String> params;
			if (isAdd) { // 点赞
				url = "http://api.example/haowaijiao/app/hwjMemberNews/like";
				params = API.getParams("memberId", API.getUserId());
				params.put("newsId", id);
			} else { // 取消点赞
				url = "http://api.example/haowaijiao/app/hwjMemberNews/removeLike";
				params = API.getParams("id", is_praise);
			}
			mFriendCircleView.showLoading(isAdd ? "正在点赞..." : "正在取消点赞...");
			ZmStringRequest request = new ZmStringRequest(url, params,
					new VolleySuccessListener(mFriendCircleView, "点赞/取消赞", 3) {
				@Override
				public void onSuccessResponse(String response) {
					// Stays empty on unlike; on like, the first element of the response's "data"
					// array is the new praise record id, which a later unlike sends back as
					// is_praise.
					String isPraise = "";
					if (isAdd) {
						isPraise = JSON.parseObject(response).getJSONArray("data").getString(0);
					}
					mFriendCircleView.addPraiseSuccess(id, isAdd, isPraise);
				}
			}, new VolleyErrorListener(mFriendCircleView, "点赞/取消赞", isAdd ? "点赞失败，请稍后再试！" : "取消点赞失败，请稍后再试！"));
			ZmVolley.request(request, mFriendCircleView.getRequestTag());
		}
	}

	/**
	 * 评论
	 */
	public void addTalk(Context context, String id) {
		if (mFriendCircleView != null) {
			this.newsId = id;
			// An empty parentCommentId marks a top-level comment rather than a reply.
			this.parentCommentId = "";
			this.from_user_id = "";
			this.from_user_name = "";
			if (dialogAdd == null) {
				dialogAdd = new AddTalkReplyDialog(context, this);
			}
			dialogAdd.showAddTalkDialog();
		}
	}

	/**
	 * 回复
	 */
	public void addReply(Context context, String id, String talk_id, String from_user_id, String from_user_name) {
		if (mFriendCircleView != null) {
			// Replying to one's own comment shows a toast and opens no dialog.
			if (TextUtils.equals(API.getUserId(), from_user_id)) {
				AtyUtils.showShort(context, R.string.can_not_reply_self, false);
			} else {
				this.newsId = id;
				this.parentCommentId = talk_id;
				this.from_user_id = from_user_id;
				this.from_user_name = from_user_name;
				if (dialogAdd == null) {
					dialogAdd = new AddTalkReplyDialog(context, this);
				}
				dialogAdd.showAddReplyDialog(from_user_name);
			}
		}
	}

	/**
	 * 添加评论、回复网络请求
	 * @param type 1是评论，2是回复
	 * @param obj 第一个参数是评论、回复内容
	 */
	@Override
	public void onCallback(final int type, Object... obj) {
		// The text is the first vararg, cast to String, so an empty array or a non-String first
		// argument throws here.
		final String content = (String) obj[0];
		// 回复对象在发送时取定，返回前打开另一个回复框会改写这些字段
		final String newsId = this.newsId, parentCommentId = this.parentCommentId;
		final String from_user_id = this.from_user_id, from_user_name = this.from_user_name;
		Map<String, String> params = API.getParams("memberId", API.getUserId());
		params.put("newsId", newsId);
		params.put("parentCommentId", parentCommentId);
		params.put("content", content);
		ZmStringRequest request = new ZmStringRequest("http://api.example/haowaijiao/app/hwjMemberNews/comments", params,
				new VolleySuccessListener(mFriendCircleView, "评论/回复", 3) {
			@Override
			public void onSuccessResponse(String response) {
				String talk_id = "";
				// For a comment, a parse failure is logged and talk_id stays empty, so the comment
				// still shows; the reply branch parses without a catch, and any other type value
				// gets no success callback.
				if (type == 1) {// 评论
					try {
						talk_id = JSON.parseObject(response).getJSONArray("data").getString(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					mFriendCircleView.addTalkSuccess(newsId, content, talk_id);
				} else if (type == 2) {// 回复
					talk_id = JSON.parseObject(response).getJSONArray("data").getString(0);
					mFriendCircleView.addReplySuccess(newsId, parentCommentId, 
							from_user_id, from_user_name, content, talk_id);
				}
			}
		}, new VolleyErrorListener(mFriendCircleView, "评论/回复"));
		ZmVolley.request(request, mFriendCircleView.getRequestTag());
	}

}
