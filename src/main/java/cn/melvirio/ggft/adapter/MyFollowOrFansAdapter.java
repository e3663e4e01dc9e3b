/*
 * Lists followed users or fans with the same row layout. The follow button toggles the relation
 * through focus_mod. It uses the item's sysFocusId both as the state flag and as the id sent when
 * cancelling. On success the item is updated in place, the button is restyled, and a LessonState
 * event (5 for follow, 6 for cancel) carrying the member id is posted. A row click opens
 * UserDetailsActivity for that member.
 */
package cn.melvirio.ggft.adapter;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.view.ILoginView;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.UserDetailsActivity;
import cn.melvirio.ggft.bean.MyFollowOrFansBean;
import cn.melvirio.ggft.model.LessonState;
import cn.melvirio.ggft.net.API;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 我的关注（type 1）/ 粉丝（type 2），两者显示一样：头像、昵称、关注日期，关注按钮（hwjSysFocus/mod，成功发 LessonState 5 关注 / 6 取消关注）；
 * 点行打开对方主页。
 */
public class MyFollowOrFansAdapter extends BaseQuickAdapter<MyFollowOrFansBean, BaseViewHolder> {

	public MyFollowOrFansAdapter(int layoutResId, List<MyFollowOrFansBean> data, int type) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(final BaseViewHolder helper, final MyFollowOrFansBean item) {
		AfApplication.imageLoader.loadImage(API.IMAGE_URL + item.headImage, helper.getView(R.id.iv_user_avatar), R.drawable.default_avatar);
		helper.setText(R.id.tv_user_name, item.nickName);
		// Explicitly cleared so a recycled row shows no tag text.
		helper.setText(R.id.tv_user_tag, null);
		helper.setText(R.id.tv_user_intro, item.date);
		final TextView tv_follow = helper.getView(R.id.tv_follow);
		setFollow(item, tv_follow);
		tv_follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				follow(item, tv_follow);
			}
		});
		helper.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user type is sysType minus 1, so "2" gives 1. A null or non-numeric sysType
				// falls back to 2.
				int userType = 2;
				try {
					userType = Integer.parseInt(item.sysType) - 1;
				} catch (Exception e) {
					e.printStackTrace();
				}
				mContext.startActivity(new Intent(mContext, UserDetailsActivity.class).putExtra("type", userType).putExtra("id", item.memberId));
			}
		});
	}

	/** 已关注显示“取消关注”，否则“关注” */
	private void setFollow(MyFollowOrFansBean item, TextView tv_follow) {
		// A null or empty sysFocusId means not followed.
		boolean followed = !TextUtils.isEmpty(item.sysFocusId);
		tv_follow.setBackgroundResource(followed ? R.drawable.shape_solid_white_50dp_stroke_divider : R.drawable.shape_gradient_theme_bg_50dp);
		tv_follow.setText(followed ? R.string.cancel_follow : R.string.add_follow);
		tv_follow.setTextColor(ContextCompat.getColor(mContext, followed ? R.color.colorTextDarkerGray : R.color.colorWhite));
	}

	private void follow(final MyFollowOrFansBean item, final TextView tv_follow) {
		// The host context must implement ILoginView; otherwise this cast throws
		// ClassCastException.
		final ILoginView loginView = (ILoginView) mContext;
		// True when this click creates a follow, false when it cancels one.
		final boolean isFollow = TextUtils.isEmpty(item.sysFocusId);
		loginView.showLoading(null);
		Map<String, String> params = API.getParams("sysFocusId", isFollow ? "" : item.sysFocusId);
		// sta "0" follows and "1" cancels. When following, sysFocusId is sent as an empty string.
		params.put("sta", isFollow ? "0" : "1");
		params.put("id", API.getUserId());
		params.put("id1", item.memberId);
		params.put("sysType", item.sysType);
		ZmVolley.request(new ZmStringRequest(API.focus_mod, params, new VolleySuccessListener(loginView, "关注/取消关注", 3) {
			@Override
			public void onSuccessResponse(String response) {
				// Following stores the new focus id from data[0] of the response; cancelling
				// clears it to "". Either way the next click goes in the opposite direction.
				item.sysFocusId = isFollow ? JSON.parseObject(response).getJSONArray("data").getString(0) : "";
				setFollow(item, tv_follow);
				BusProvider.getInstance().post(new LessonState(isFollow ? 5 : 6, item.memberId));
			}
		}, new VolleyErrorListener(loginView, "关注/取消关注")), loginView.getRequestTag());
	}
}
