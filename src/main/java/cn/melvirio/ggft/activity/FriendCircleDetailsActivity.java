/*
 * Shows one friend-circle post with its likers and comments, loaded by post id through
 * FriendCirclePresenter. A single RecyclerView holds the post as the only row of
 * FriendCircleListAdapter, plus a footer containing a horizontal liker strip and a comment
 * ListView. Every load or refresh goes through getData, and the presenter's reply arrives in
 * onSuccessResponse, which rebuilds the row and both footer lists through setData. Like, comment
 * and reply callbacks post FriendCircleState events and then refetch the whole post. Bus events
 * with state 5 reload the post and state 6 close the screen.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.adapter.FriendCircleListAdapter;
import cn.melvirio.ggft.adapter.FriendCircleTalkListAdapter;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.bean.FriendCircleDetails;
import cn.melvirio.ggft.bean.FriendCircleList;
import cn.melvirio.ggft.bean.FriendCirclePraiseList;
import cn.melvirio.ggft.bean.FriendCircleTalkList;
import cn.melvirio.ggft.dialog.ShareDialog;
import cn.melvirio.ggft.model.FriendCircleState;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.presenter.FriendCirclePresenter;
import cn.melvirio.ggft.view.FriendCircleView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;

public class FriendCircleDetailsActivity extends AbsBaseActivity<FriendCirclePresenter> implements FriendCircleView {

	private RecyclerView recyclerView;

	private FriendCircleListAdapter adapter;
	private View footerView;
	private RecyclerView rv_praise;
	private ListView lv_talk;
	/**
	 * Owned list instance shared with talkAdapter; it is refilled in place rather than replaced so
	 * the adapter keeps the same reference.
	 */
	private List<FriendCircleTalkList> talkList;
	private FriendCircleTalkListAdapter talkAdapter;

	private FriendCircleDetails dataBean;
	private String circleId;
	private int page_index = 1;
	private boolean isMore;

	@Override
	public void initIntent(Intent intent) {
		// Without a post id there is nothing to load, so the screen closes at once.
		circleId = intent.getStringExtra("id");
		if (TextUtils.isEmpty(circleId)) {
			finish();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_black)
				.setTitle(getString(R.string.friend_circle_info_title))
				.setTitleBold()
				.setMenuImage(R.drawable.ic_share)
				.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View v) {
						new ShareDialog(mActivity).showDialog();
					}
				})
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		recyclerView = new RecyclerView(mActivity);
		recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		setContent(recyclerView);
	}

	@Override
	public FriendCirclePresenter initPresenter() {
		return new FriendCirclePresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {
		// The adapter and footer are built only once; later calls to initData just refetch the
		// data.
		if (adapter == null) {
			List<FriendCircleList> data = new ArrayList<>();
			adapter = new FriendCircleListAdapter(R.layout.item_friend_circle_list, data, false, false);
			adapter.setPresenter(mPresenter, this);
			initFooterView();
			recyclerView.setAdapter(adapter);
		}
		// Together with the refreshTalkList call inside initFooterView, the first initData issues
		// the detail request twice.
		getData();
	}

	/**
	 * Detail requests identify both the post and the current member, so the reply can carry this
	 * member's own like state.
	 */
	private void getData() {
		Map<String, String> params = API.getParams("id", circleId);// 动态ID
		params.put("memberId", API.getUserId());
		mPresenter.getData("http://app.example/service/app/hwjMemberNews/memberNewsDetails", params);
	}

	private void initFooterView() {
		// Drops any earlier footer so that the adapter never holds two footers.
		if (footerView != null) {
			adapter.removeFooterView(footerView);
			footerView = null;
		}
		footerView = View.inflate(mActivity, R.layout.activity_friend_circle_details_footer, null);
		rv_praise = footerView.findViewById(R.id.rv_praise);
		rv_praise.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
		// Separates liker avatars in the horizontal strip with a gap coloured like the background.
		ListItemDecoration decor = new ListItemDecoration(mActivity, 1);
		decor.setDecorationColorRes(R.color.colorBgLighterGray);
		decor.setDecorationHeightRes(R.dimen.padding_big);
		rv_praise.addItemDecoration(decor);
		lv_talk = footerView.findViewById(R.id.lv_talk);
		talkList = new ArrayList<>();
		talkAdapter = new FriendCircleTalkListAdapter(mActivity, talkList, mPresenter, this, circleId);
		lv_talk.setAdapter(talkAdapter);
		adapter.addFooterView(footerView);
		refreshTalkList();
	}

	@Override
	public void onSuccessResponse(String result) {
		// Responses that fail API.filterJson, or that parse to no items, leave the current display
		// unchanged.
		if (API.filterJson(result)) {
			List<FriendCircleDetails> datas = API.parseJson(result, FriendCircleDetails.class);
			if (datas != null && datas.size() > 0) {
				setData(datas.get(0));
			}
		}
	}

	@Override
	public void onFailedResponse(String error) {
		// Any failed load closes the screen instead of showing an empty post.
		finish();
	}

	private void setData(FriendCircleDetails dataBean) {
		this.dataBean = dataBean;
		if (dataBean != null) {
			// Flattens the detail response into the list-item shape FriendCircleListAdapter
			// already renders, converting createDate to a timestamp, so the post is drawn as a
			// one-row list.
			List<FriendCircleList> dataList = new ArrayList<>();
			FriendCircleList data = new FriendCircleList();
			data.newsId = dataBean.memberNews.id;
			data.memberId = dataBean.memberNews.sysMember.id;
			data.head_image = dataBean.memberNews.sysMember.headImage;
			data.nick_name = dataBean.memberNews.sysMember.nickName;
			data.create_date = API.dateToStamp(dataBean.memberNews.createDate);
			data.title = dataBean.memberNews.title;
			data.video_url = dataBean.memberNews.videoUrl;
			data.video_Image_url = dataBean.memberNews.videoImageUrl;
			data.imageWidth = dataBean.memberNews.imageWidth;
			data.imageHeight = dataBean.memberNews.imageHeight;
			data.imgs_url = dataBean.memberNews.imgsUrl;
			data.DZ = dataBean.DZ;
			data.thumbs_num = dataBean.memberNews.thumbsNum;
			data.comment_num = dataBean.memberNews.commentNum;
			data.comment = dataBean.comment;
			data.sysType = dataBean.sysType;
			dataList.add(data);
			adapter.setNewData(dataList);
			// 设置点赞人列表
			setPraiseList(dataBean.DZList);
			// 设置评论列表
			if (dataBean.comment != null) {
				// A null comment list keeps the comments already shown.
				setTalkList(dataBean.comment);
			}
			
		}
	}

	@Override
	public void setPraiseList(List<FriendCirclePraiseList> datas) {
		// A null list leaves the current liker row untouched; an empty one clears it.
		if (datas != null) {
			rv_praise.setAdapter(new BaseQuickAdapter<FriendCirclePraiseList, BaseViewHolder>(R.layout.item_friend_circle_praise_list, 
					datas) {
				@Override
				protected void convert(BaseViewHolder helper, final FriendCirclePraiseList item) {
					ImageView iv_user_avatar = helper.getView(R.id.iv_user_avatar);
					AfApplication.imageLoader.loadImage("http://app.example" + item.DZHeadImage, iv_user_avatar);
					iv_user_avatar.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int type = 0;
							try {
								// The server sysType is one-based while the user screen's type is
								// zero-based, so "2" becomes 1; a null or non-numeric value leaves
								// type at 0.
								type = Integer.parseInt(item.sysType) - 1;
							} catch (Exception e) {
								e.printStackTrace();
							}
							mContext.startActivity(new Intent(mContext, UserDetailsActivity.class)
									.putExtra("type", type)
									.putExtra("id", item.memberId));
						}
					});
				}
			});
		}
	}

	@Override
	public void setTalkList(List<FriendCircleTalkList> datas) {
		// Clearing first means the footer shows exactly the latest server list, with no duplicates
		// from earlier loads.
		talkList.clear();
		talkList.addAll(datas);
		talkAdapter.setList(talkList);
	}

	@Override
	public void addPraiseSuccess(String id, boolean isAdd, String is_praise) {
		// State 1 means a like was added and 2 means it was removed; the local row updates at
		// once, and the refetch then brings back the updated liker list.
		BusProvider.getInstance().post(new FriendCircleState(isAdd ? 1 : 2, id, is_praise));
		adapter.addPraiseSuccess(id, isAdd, is_praise);
		getData();
	}

	@Override
	public void addTalkSuccess(String id, String content, String talk_id) {
		// State 3 carries a new top-level comment; state 4 on a reply also carries the target
		// user's id and name.
		BusProvider.getInstance().post(new FriendCircleState(3, id, content, talk_id));
		refreshTalkList();
	}

	@Override
	public void addReplySuccess(String id, String talk_id, String to_user_id, String to_user_name, String content, String reply_id) {
		BusProvider.getInstance().post(new FriendCircleState(4, id, talk_id, to_user_id, to_user_name, content, reply_id));
		refreshTalkList();
	}

	/**
	 * Comments cannot be reloaded on their own; this reloads the whole post, including the row and
	 * the likers.
	 */
	private void refreshTalkList() {
		getData();
	}

	@Subscribe
	public void updateFriendCircleState(FriendCircleState state) {
		// Only states 5 and 6 are handled here; any other state is ignored, including the 1 to 4
		// that this screen posts itself.
		if (state.state == 5) {
			getData();
		} else if (state.state == 6) {
			finish();
		}
	}
}
