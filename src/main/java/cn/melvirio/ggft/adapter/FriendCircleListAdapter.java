/*
 * Binds each social post into a recycled list row and handles the row's clicks. convert first
 * resets every view, then fills in the author, time, text, an image grid or one of two video
 * tiles, the praise and comment counts, and optionally an embedded comment list. Praise and
 * comment clicks go through the presenter and view given to setPresenter; until it is called they
 * do nothing. The presenter's results come back through addPraiseSuccess, addTalkSuccess and
 * addReplySuccess. These update the cached item data in place and then either touch the remembered
 * praise TextView or rebind the row.
 */
package cn.melvirio.ggft.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.aframework.view.ILoginView;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.FriendCircleDetailsActivity;
import cn.melvirio.ggft.activity.JZVideoPlayerActivity;
import cn.melvirio.ggft.activity.UserDetailsActivity;
import cn.melvirio.ggft.bean.FriendCircleList;
import cn.melvirio.ggft.bean.FriendCircleTalkList;
import cn.melvirio.ggft.model.FriendCircleState;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.net.APIUtils;
import cn.melvirio.ggft.presenter.FriendCirclePresenter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class FriendCircleListAdapter extends BaseQuickAdapter<FriendCircleList, BaseViewHolder> {

	/**
	 * isShowTalkList decides whether a post's comments are shown inside the row; isShowDetails
	 * decides whether tapping the row opens the details screen.
	 */
	private boolean isShowTalkList;
	private boolean isShowDetails;

	public FriendCircleListAdapter(int layoutResId, List<FriendCircleList> data, boolean isShowTalkList, boolean isShowDetails) {
		super(layoutResId, data);
		this.isShowTalkList = isShowTalkList;
		this.isShowDetails = isShowDetails;
	}

	/**
	 * Both stay null until setPresenter runs. While mView is null, praise and comment clicks are
	 * ignored. With mView set but mPresenter null, a logged-in click does nothing.
	 */
	private FriendCirclePresenter mPresenter;
	private ILoginView mView;

	public void setPresenter(FriendCirclePresenter mPresenter, ILoginView mView) {
		this.mPresenter = mPresenter;
		this.mView = mView;
	}

	/**
	 * Holds only the last item and praise view chosen by a praise click or a detail open.
	 * addPraiseSuccess acts only when its id matches mItem.newsId. A second click before the first
	 * result arrives therefore replaces the pair, and a result for the earlier post is then
	 * dropped.
	 */
	private FriendCircleList mItem;
	private TextView tv_praise;

	@Override
	protected void convert(BaseViewHolder helper, final FriendCircleList item) {
		// The position is read at bind time and sent as the "position" extra when the details
		// screen is opened.
		final int position = helper.getLayoutPosition();

		final TextView tv_del = helper.getView(R.id.tv_del);
		// Delete shows only on the current user's own posts. INVISIBLE keeps the view's space, so
		// the row layout does not shift.
		tv_del.setVisibility(TextUtils.equals(item.memberId, API.getUserId()) ? View.VISIBLE : View.INVISIBLE);
		tv_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The hosting context must implement IBaseView, or this cast throws when the
				// button is clicked. Its request tag is attached to the delete request.
				final IBaseView baseView = (IBaseView) mContext;
				Map<String, String> params = API.getParams("id", item.newsId);
				ZmVolley.request(new ZmStringRequest("http://app.example/haowaijiao/app/hwjMemberNews/deleteMemberNwes", params, new VolleySuccessListener(baseView, "删除朋友圈", 3) {

					@Override
					public void onSuccessResponse(String response) {
						// On success, only a FriendCircleState with code 6 and the post id is
						// posted on the bus. The row is not removed here.
						BusProvider.getInstance().post(new FriendCircleState(6, item.newsId));
					}
				}, new VolleyErrorListener(baseView, "删除朋友圈")), baseView.getRequestTag());
			}
		});

		ImageView iv_user_avatar = helper.getView(R.id.iv_user_avatar);
		TextView tv_user_name = helper.getView(R.id.tv_user_name);
		TextView tv_dynamic_time = helper.getView(R.id.tv_dynamic_time);

		TextView tv_dynamic_content = helper.getView(R.id.tv_dynamic_content);
		LinearLayout ll_dynamic_video = helper.getView(R.id.ll_dynamic_video);
		RelativeLayout rl_dynamic_video1 = helper.getView(R.id.rl_dynamic_video1);
		final ImageView iv_dynamic_video1 = helper.getView(R.id.iv_dynamic_video1);
		RelativeLayout rl_dynamic_video2 = helper.getView(R.id.rl_dynamic_video2);
		final ImageView iv_dynamic_video2 = helper.getView(R.id.iv_dynamic_video2);
		GridView gv_dynamic_images = helper.getView(R.id.gv_dynamic_images);

		final TextView tv_praise_count = helper.getView(R.id.tv_praise_count);
		TextView tv_talk_count = helper.getView(R.id.tv_talk_count);

		LinearLayout ll_talk = helper.getView(R.id.ll_talk);
		ListView lv_talk = helper.getView(R.id.lv_talk);
		TextView tv_more = helper.getView(R.id.tv_more);

		// Rows are recycled, so every view is returned to its empty state first. Otherwise a
		// text-only post could show a previous post's images, video, praise icon or comments.
		iv_user_avatar.setImageResource(R.drawable.default_avatar);
		tv_user_name.setText(null);
		tv_dynamic_time.setText(null);
		tv_dynamic_content.setText(null);
		ll_dynamic_video.setVisibility(View.GONE);
		rl_dynamic_video1.setVisibility(View.GONE);
		rl_dynamic_video2.setVisibility(View.GONE);
		tv_dynamic_content.setVisibility(View.GONE);
		gv_dynamic_images.setVisibility(View.GONE);
		tv_praise_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_praise_normal, 0, 0, 0);
		tv_praise_count.setText(null);
		tv_talk_count.setText(null);
		ll_talk.setVisibility(View.GONE);
		lv_talk.setVisibility(View.GONE);
		tv_more.setVisibility(View.GONE);

		// With a null item the row keeps the reset state and none of the listeners below are
		// attached.
		if (item != null) {
			AfApplication.imageLoader.loadImage("http://app.example" + item.head_image, iv_user_avatar, R.drawable.default_avatar);
			tv_user_name.setText(item.nick_name);
			// create_date is passed through APIUtils.stampToDate and then shortened by formatDate.
			// If the text does not parse, it is shown as stampToDate returned it.
			tv_dynamic_time.setText(formatDate(APIUtils.stampToDate(item.create_date)));

			if (!TextUtils.isEmpty(item.title)) {
				tv_dynamic_content.setText(item.title);
				tv_dynamic_content.setVisibility(View.VISIBLE);
			}

			// An empty video_url means the image grid is used. Each image path is prefixed with
			// the host before it goes to GridImageAdapter.
			if (TextUtils.isEmpty(item.video_url)) {
				if (item.getImages() != null && item.getImages().size() > 0) {
					List<String> itemList = new ArrayList<>();
					for (int i = 0; i < item.getImages().size(); i++) {
						itemList.add("http://app.example" + item.getImages().get(i));
					}
					gv_dynamic_images.setAdapter(new GridImageAdapter(mContext, itemList));
					gv_dynamic_images.setVisibility(View.VISIBLE);
				}
			} else {
				// Video type "1" shows the first tile and "2" the second. Any other type shows the
				// container with both tiles still hidden.
				if (TextUtils.equals(item.getVideoType(), "1")) {
					AfApplication.imageLoader.loadImage("http://app.example" + item.video_Image_url, iv_dynamic_video1);
					rl_dynamic_video1.setVisibility(View.VISIBLE);
				} else if (TextUtils.equals(item.getVideoType(), "2")) {
					AfApplication.imageLoader.loadImage("http://app.example" + item.video_Image_url, iv_dynamic_video2);
					rl_dynamic_video2.setVisibility(View.VISIBLE);
				}
				ll_dynamic_video.setVisibility(View.VISIBLE);
			}

			// A non-empty getIsPraise counts as "praised" here, in the praise click and in
			// addPraiseSuccess.
			tv_praise_count.setCompoundDrawablesWithIntrinsicBounds(!TextUtils.isEmpty(item.getIsPraise()) ? R.drawable.ic_praise_selected : R.drawable.ic_praise_normal, 0, 0, 0);
			tv_praise_count.setText(item.thumbs_num);
			tv_talk_count.setText(item.comment_num);

			// The comments are copied into a new list, and a new FriendCircleTalkListAdapter is
			// built on each bind. Each of those adapters registers itself on the bus in its
			// constructor.
			if (isShowTalkList && item.comment != null && item.comment.size() > 0) {
				List<FriendCircleTalkList> talks = new ArrayList<>();
				talks.addAll(item.comment);
				lv_talk.setAdapter(new FriendCircleTalkListAdapter(mContext, talks, mPresenter, mView, item.newsId));
				lv_talk.setVisibility(View.VISIBLE);
				ll_talk.setVisibility(View.VISIBLE);
			}

			helper.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opening details also remembers this item and its praise view. A praise made
					// on the details screen and reported through addPraiseSuccess then updates
					// this row.
					if (isShowDetails) {
						mContext.startActivity(new Intent(mContext, FriendCircleDetailsActivity.class).putExtra("position", position).putExtra("id", item.newsId));
						mItem = item;
						tv_praise = tv_praise_count;
					}
				}
			});

			iv_user_avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// sysType is shifted down by one, so "2" gives type 1. A null or non-numeric
					// sysType throws, and type stays 0.
					int type = 0;
					try {
						type = Integer.parseInt(item.sysType) - 1;
					} catch (Exception e) {
						e.printStackTrace();
					}
					mContext.startActivity(new Intent(mContext, UserDetailsActivity.class).putExtra("type", type).putExtra("id", item.memberId));
				}
			});

			tv_praise_count.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Praise needs a logged-in user; otherwise the login screen opens. The second
					// argument is true (add) when the post is not yet praised. The current praise
					// value is passed along, which is needed to remove the praise.
					if (mView != null) {
						if (mView.isLogin()) {
							if (mPresenter != null) {
								mPresenter.addPraise(item.newsId, TextUtils.isEmpty(item.getIsPraise()), item.getIsPraise());
								mItem = item;
								tv_praise = tv_praise_count;
							}
						} else {
							mView.toLoginActivity();
						}
					}
				}
			});
			tv_talk_count.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Commenting has the same login check. The presenter's result arrives later
					// through addTalkSuccess.
					if (mView != null) {
						if (mView.isLogin()) {
							if (mPresenter != null) {
								mPresenter.addTalk(mContext, item.newsId);
							}
						} else {
							mView.toLoginActivity();
						}
					}
				}
			});

			// Both video tiles open the same player with the full video and cover URLs.
			iv_dynamic_video1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext, JZVideoPlayerActivity.class).putExtra("url", "http://app.example" + item.video_url).putExtra("image", "http://app.example" + item.video_Image_url));
				}
			});
			iv_dynamic_video2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext, JZVideoPlayerActivity.class).putExtra("url", "http://app.example" + item.video_url).putExtra("image", "http://app.example" + item.video_Image_url));
				}
			});
		}
	}

	/**
	 * Reformats "yyyy-MM-dd HH:mm:ss" text as "MM-dd HH:mm", which drops the year and the seconds.
	 * On any parse failure, including null input, the input is returned unchanged.
	 */
	private String formatDate(String time) {
		String result = time;
		try {
			SimpleDateFormat formatFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat formatTo = new SimpleDateFormat("MM-dd HH:mm");
			Date resultDate = formatFrom.parse(time);
			result = formatTo.format(resultDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void addPraiseSuccess(String id, boolean isAdd, String is_praise) {
		if (mItem != null && tv_praise != null && TextUtils.equals(mItem.newsId, id)) {
			int count = 0;
			try {
				count = Integer.parseInt(mItem.thumbs_num);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (isAdd) {
				count++;
				mItem.setIsPraise(is_praise);
			} else {
				count--;
				mItem.setIsPraise("");
			}
			mItem.thumbs_num = String.valueOf(count);
			tv_praise.setCompoundDrawablesWithIntrinsicBounds(!TextUtils.isEmpty(mItem.getIsPraise()) ? R.drawable.ic_praise_selected : R.drawable.ic_praise_normal, 0, 0, 0);
			tv_praise.setText(mItem.thumbs_num);
		}
	}

	/**
	 * Finds the first post with this id and returns after it, so later duplicates are untouched;
	 * an unknown id changes nothing. comment_num is incremented the same way as thumbs_num. The
	 * new comment has an empty parent_id, so FriendCircleTalkListAdapter renders it as a top-level
	 * comment. notifyItemChanged rebinds the row, which builds a new comment adapter from
	 * item.comment.
	 */
	public void addTalkSuccess(String id, String content, String talk_id) {
		for (int i = 0; i < mData.size(); i++) {
			FriendCircleList item = mData.get(i);
			if (TextUtils.equals(id, item.newsId)) {
				int num = 0;
				try {
					num = Integer.parseInt(item.comment_num);
				} catch (Exception e) {
					e.printStackTrace();
				}
				item.comment_num = String.valueOf(num + 1);
				if (item.comment == null) {
					item.comment = new ArrayList<>();
				}
				FriendCircleTalkList data = new FriendCircleTalkList();
				data.id = talk_id;
				data.from_user_id = API.getUserId();
				// The commenter's name comes from the stored "user_nick_name" preference and
				// defaults to "".
				data.from_user_name = (String) SpUtils.getData(mContext, "user_nick_name", "");
				data.content = content;
				data.to_user_id = "";
				data.to_user_name = "";
				data.parent_id = "";
				item.comment.add(data);
				notifyItemChanged(i);
				return;
			}
		}
	}

	/**
	 * Works like addTalkSuccess, but the entry gets reply_id as its own id and talk_id as
	 * parent_id. It also gets the target user, so it renders as a reply to that user.
	 */
	public void addReplySuccess(String id, String talk_id, String to_user_id, String to_user_name, String content, String reply_id) {
		for (int i = 0; i < mData.size(); i++) {
			FriendCircleList item = mData.get(i);
			if (TextUtils.equals(id, item.newsId)) {
				int num = 0;
				try {
					num = Integer.parseInt(item.comment_num);
				} catch (Exception e) {
					e.printStackTrace();
				}
				item.comment_num = String.valueOf(num + 1);
				if (item.comment == null) {
					item.comment = new ArrayList<>();
				}
				FriendCircleTalkList data = new FriendCircleTalkList();
				data.id = reply_id;
				data.from_user_id = API.getUserId();
				data.from_user_name = (String) SpUtils.getData(mContext, "user_nick_name", "");
				data.content = content;
				data.to_user_id = to_user_id;
				data.to_user_name = to_user_name;
				data.parent_id = talk_id;
				item.comment.add(data);
				notifyItemChanged(i);
				return;
			}
		}
	}
}
