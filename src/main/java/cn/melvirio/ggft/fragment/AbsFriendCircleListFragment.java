/*
 * Shows a vertical list of friend-circle posts and keeps it in step with changes made elsewhere.
 * Server JSON is checked and parsed into FriendCircleList items for the base recycler fragment.
 * The presenter is handed to the adapter, and presenter results for praise, comment and reply are
 * forwarded to that adapter. The same changes also arrive as FriendCircleState events on an Otto
 * bus, which become adapter calls, a refresh, or direct edits of dataList.
 */
package cn.melvirio.ggft.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import cn.melvirio.aframework.presenter.PullToRefreshPresenter;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.adapter.FriendCircleListAdapter;
import cn.melvirio.ggft.base.AbsBaseRecyclerFragment;
import cn.melvirio.ggft.bean.FriendCircleList;
import cn.melvirio.ggft.bean.FriendCirclePraiseList;
import cn.melvirio.ggft.bean.FriendCircleTalkList;
import cn.melvirio.ggft.model.FriendCircleState;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.presenter.FriendCirclePresenter;
import cn.melvirio.ggft.view.FriendCircleView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import java.util.List;

public abstract class AbsFriendCircleListFragment extends AbsBaseRecyclerFragment<FriendCircleList> implements FriendCircleView {

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public BaseQuickAdapter<FriendCircleList, BaseViewHolder> initAdapter() {
		return new FriendCircleListAdapter(R.layout.item_friend_circle_list, dataList,
				true, true);
	}

	@Override
	public List<FriendCircleList> filterResponse(String result) {
		// A response that fails API.filterJson yields null instead of a parsed list.
		return API.filterJson(result) ? API.parseJson(result, FriendCircleList.class) : null;
	}

	@Override
	public PullToRefreshPresenter initPresenter() {
		// The cast relies on adapter already holding the FriendCircleListAdapter built by
		// initAdapter, so the adapter must exist before this runs.
		mPresenter = new FriendCirclePresenter();
		((FriendCircleListAdapter) adapter).setPresenter((FriendCirclePresenter) mPresenter, this);
		return mPresenter;
	}

	@Override
	public void setPraiseList(List<FriendCirclePraiseList> datas) {
	}

	@Override
	public void setTalkList(List<FriendCircleTalkList> datas) {
	}

	@Override
	public void addPraiseSuccess(String id, boolean isAddPraise, String is_praise) {
		((FriendCircleListAdapter) adapter).addPraiseSuccess(id, isAddPraise, is_praise);
	}

	@Override
	public void addTalkSuccess(String id, String content, String talk_id) {
		((FriendCircleListAdapter) adapter).addTalkSuccess(id, content, talk_id);
	}

	@Override
	public void addReplySuccess(String id, String talk_id, String to_user_id, String to_user_name, String content,
			String reply_id) {
		((FriendCircleListAdapter) adapter).addReplySuccess(id, talk_id, to_user_id, to_user_name, content, reply_id);
	}

	/**
	 * 监听修改朋友圈状态广播：状态（0下拉刷新 1点赞 2取消点赞 3评论 4回复 5删除评论 6删除动态），动态id，点赞id，评论id
	 * 
	 * @param state
	 */
	@Subscribe
	public void updateFriendCircleState(FriendCircleState state) {
		// Runs when a FriendCircleState is posted on an Otto bus this fragment is registered with;
		// a null event is ignored, as is any state outside 0 to 6.
		if (state != null) {
			switch (state.state) {
			case 0:
				onRefresh(refreshLayout);
				break;
			case 1:
				// Cases 1 to 4 reuse the methods the presenter calls, so bus events and local
				// actions update rows the same way.
				addPraiseSuccess(state.id, true, state.is_praise);
				break;
			case 2:
				addPraiseSuccess(state.id, false, state.is_praise);
				break;
			case 3:
				addTalkSuccess(state.id, state.content, state.talk_id);
				break;
			case 4:
				addReplySuccess(state.id, state.talk_id, state.to_user_id, state.to_user_name, state.content,
						state.reply_id);
				break;
			case 5:
				// Finds the post, removes the comment whose id equals talk_id and lowers
				// comment_num by one: "12" becomes "11", while an unparsable count leaves num at 0
				// and stores "-1". The inner break leaves only the comment loop; the outer scan
				// goes on over the remaining posts.
				for (int i = 0; i < dataList.size(); i++) {
					FriendCircleList data = dataList.get(i);
					if (TextUtils.equals(data.newsId, state.id)) {
						if (data.comment != null && data.comment.size() > 0) {
							for (int j = 0; j < data.comment.size(); j++) {
								FriendCircleTalkList talk = data.comment.get(j);
								if (TextUtils.equals(talk.id, state.talk_id)) {
									int num = 0;
									try {
										num = Integer.parseInt(data.comment_num);
									} catch (Exception e) {
										e.printStackTrace();
									}
									data.comment_num = (num - 1) + "";
									data.comment.remove(j);
									// Adapter positions count header views, so the data index is
									// shifted by the header count.
									adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
									break;
								}
							}
						}
					}
				}
				break;
			case 6:
				for (int i = 0; i < dataList.size(); i++) {
					FriendCircleList data = dataList.get(i);
					if (TextUtils.equals(data.newsId, state.id)) {
						// Only the first post with a matching newsId is removed; the loop stops
						// right after removal, so shifted indexes are never read.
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
