/*
 * Renders the comments of one post as styled text rows, with delete and reply actions. A comment
 * with an empty parent_id is shown as the name followed by "：content". Any other comment is shown
 * as name, the reply string, the target name, then "：content". Deleting sends a request and posts
 * a bus event. Tapping a comment asks the presenter to reply to its author, with the same login
 * checks as the post list.
 */
package cn.melvirio.ggft.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.adapter.ZmAdapter;
import cn.melvirio.aframework.adapter.ZmHolder;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.aframework.view.ILoginView;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.bean.FriendCircleTalkList;
import cn.melvirio.ggft.model.FriendCircleState;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.presenter.FriendCirclePresenter;

import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * Lists the comments of one post. newsId holds that post's id and is used for delete events and
 * replies.
 */
public class FriendCircleTalkListAdapter extends ZmAdapter<FriendCircleTalkList> {

	public FriendCircleTalkListAdapter(Context mContext, List<FriendCircleTalkList> itemList, FriendCirclePresenter mPresenter, ILoginView mView, String newsId) {
		super(mContext, itemList);
		// Each instance registers itself on the bus as soon as it is built.
		BusProvider.getInstance().register(this);
		this.mPresenter = mPresenter;
		this.mView = mView;
		this.newsId = newsId;
	}

	private FriendCirclePresenter mPresenter;
	private ILoginView mView;
	private String newsId;

	@Override
	public void setList(List<FriendCircleTalkList> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	@Override
	public int setLayout() {
		return R.layout.item_friend_circle_talk_list;
	}

	@Override
	public void init(ZmHolder helper, final FriendCircleTalkList item, int position) {
		TextView tv_del = helper.getView(R.id.tv_del);
		// Delete is shown only on the current user's own comments. GONE removes its space, unlike
		// the post row's INVISIBLE.
		tv_del.setVisibility(TextUtils.equals(item.from_user_id, API.getUserId()) ? View.VISIBLE : View.GONE);

		TextView tv_talk_content = helper.getView(R.id.tv_talk_content);
		// If building the styled text throws, the trace is printed and the TextView keeps its
		// previous text.
		try {
			if (TextUtils.isEmpty(item.parent_id)) {
				tv_talk_content.setText(SpannableStringUtils.getBuilder(item.from_user_name).append("：" + item.content).setForegroundColor(ContextCompat.getColor(mContext, R.color.colorTextDarkerGray)).create());
			} else {
				tv_talk_content.setText(SpannableStringUtils.getBuilder(item.from_user_name).append(mContext.getString(R.string.reply)).setForegroundColor(ContextCompat.getColor(mContext, R.color.colorTextDarkerGray)).append(item.to_user_name).append("：" + item.content).setForegroundColor(ContextCompat.getColor(mContext, R.color.colorTextDarkerGray)).create());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		tv_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final IBaseView baseView = (IBaseView) mContext;
				Map<String, String> params = API.getParams("id", item.id);
				ZmVolley.request(new ZmStringRequest("http://app.example/haowaijiao/app/hwjMemberNews/deleteComment", params, new VolleySuccessListener(baseView, "删除评论", 3) {

					@Override
					public void onSuccessResponse(String response) {
						// On success, only code 5 is posted with the post id, the comment text and
						// the comment id. The row is not removed here.
						BusProvider.getInstance().post(new FriendCircleState(5, newsId, item.content, item.id));
					}
				}, new VolleyErrorListener(baseView, "删除评论")), baseView.getRequestTag());
			}
		});

		tv_talk_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mView != null) {
					if (mView.isLogin()) {
						if (mPresenter != null) {
							// The reply targets this comment: its id becomes the parent, and its
							// author becomes the reply's recipient.
							mPresenter.addReply(mContext, newsId, item.id, item.from_user_id, item.from_user_name);
						}
					} else {
						mView.toLoginActivity();
					}
				}
			}
		});
	}
}
