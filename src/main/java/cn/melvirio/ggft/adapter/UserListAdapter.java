/*
 * Binds user rows (avatar, name, then an intro or a date) with a follow button that follows or
 * unfollows through a network request. Before binding, the item is normalised in place: memberId
 * falls back to id, type falls back to sysType, and when type is 1, headImage and nickName are
 * copied into hearImage and nam. Follow state lives in the item's isFollow value. A non-empty
 * value means followed, and it is the follow record id sent back when unfollowing. On success, the
 * item's state is updated, the button is restyled if the row still shows this item, and a
 * LessonState event is posted on the bus.
 */
package cn.melvirio.ggft.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.ILoginView;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.bean.UserList;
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

public class UserListAdapter extends BaseQuickAdapter<UserList, BaseViewHolder> {

    /**
     * Stays 0 when the two-argument constructor is used; only 1 changes the binding.
     */
    private int type;// 1-使用 headImage/nickName 并显示日期

    public UserListAdapter(int layoutResId, List<UserList> data) {
        super(layoutResId, data);
    }

    public UserListAdapter(int layoutResId, List<UserList> data, int type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserList item) {
        final int position = helper.getLayoutPosition();
        ImageView iv_user_avatar = helper.getView(R.id.iv_user_avatar);
        TextView tv_user_name = helper.getView(R.id.tv_user_name);
        TextView tv_user_tag = helper.getView(R.id.tv_user_tag);
        TextView tv_user_intro = helper.getView(R.id.tv_user_intro);
        final TextView tv_follow = helper.getView(R.id.tv_follow);
        if (item != null) {
            // These fallbacks are written into the item because the click handler later reads
            // memberId (self check and id1) and type (sysType).
            if (item.memberId == null) item.memberId = item.id;
            if (item.type == null) item.type = item.sysType;
            if (type == 1) {
                item.hearImage = item.headImage;
                item.nam = item.nickName;
            }
            AfApplication.imageLoader.loadImage("http://api.example" + item.hearImage, iv_user_avatar, R.drawable.default_avatar);
            tv_user_name.setText(item.nam);
            // The tag is cleared on every bind and never filled.
            tv_user_tag.setText(null);
            if (type == 1) {
                tv_user_intro.setText(item.date);
            } else {
                tv_user_intro.setText(item.introText);
            }
            // A non-empty isFollow shows the followed style.
            setFollow(!TextUtils.isEmpty(item.getIsFollow()), tv_follow);
            tv_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The hosting context must implement ILoginView; otherwise this cast throws a
                    // ClassCastException on the first tap.
                    ILoginView loginView = (ILoginView) mContext;
                    if (loginView.isLogin()) {
                        // A user cannot follow their own profile. The check compares memberId with
                        // the logged-in user's id and sends no request.
                        if (TextUtils.equals(item.memberId, API.getUserId())) {
                            AtyUtils.showShort(mContext, R.string.can_not_follow_self, false);
                            return;
                        }
                        // true here means this tap will follow, which is the opposite of the flag
                        // passed to setFollow.
                        final boolean isFollow = TextUtils.isEmpty(item.getIsFollow());
                        loginView.showLoading(isFollow ? "正在关注..." : "正在关注收藏...");
                        Map<String, String> params = API.getParams();
                        // Example: when following, sysFocusId is "" and sta is "0". When
                        // unfollowing an item whose isFollow is "37", sysFocusId is "37" and sta
                        // is "1".
                        params.put("sysFocusId", isFollow ? "" : item.getIsFollow());
                        params.put("sta", isFollow ? "0" : "1");// 关注-0 取消关注-1
                        params.put("id", API.getUserId());
                        params.put("id1", item.memberId);
                        params.put("sysType", item.type);
                        ZmStringRequest request = new ZmStringRequest("http://api.example/haowaijiao/app/hwjSysFocus/mod", params,
                                new VolleySuccessListener(loginView, "关注/取消关注", 3) {
                                    @Override
                                    public void onSuccessResponse(String response) {
                                        String followId = "";
                                        // After a follow, the first element of the response's data
                                        // array is the new follow record id. After an unfollow, an
                                        // empty string is stored, so the next tap follows again.
                                        if (isFollow) {
                                            followId = JSON.parseObject(response).getJSONArray("data").getString(0);
                                        }
                                        item.setIsFollow(followId);
                                        // The row view may have been recycled for another user meanwhile: it is
                                        // restyled only while it still shows this item (a rebind shows the rest).
                                        if (getItem(helper.getLayoutPosition() - getHeaderLayoutCount()) == item) {
                                            setFollow(!TextUtils.isEmpty(item.getIsFollow()), tv_follow);
                                        }
                                        // Posts code 5 after a follow and 6 after an unfollow,
                                        // carrying item.id rather than memberId.
                                        BusProvider.getInstance().post(new LessonState(isFollow ? 5 : 6, item.id));
                                    }
                                }, new VolleyErrorListener(loginView, "关注/取消关注", isFollow ? "关注失败，请稍后再试！" : "取消关注失败，请稍后再试！"));
                        ZmVolley.request(request, loginView.getRequestTag());
                    } else {
                        loginView.toLoginActivity();
                    }
                }
            });
        }
    }

    /**
     * true gives the followed look: white outline, cancel-follow text, dark text and no icon.
     * false gives the gradient add-follow button with the follow icon. A null view is ignored.
     */
    public void setFollow(boolean isFollow, TextView tv_follow) {
        if (tv_follow != null) {
            tv_follow.setBackgroundResource(isFollow ? R.drawable.shape_solid_white_50dp_stroke_divider : R.drawable.shape_gradient_theme_bg_50dp);
            tv_follow.setText(mContext.getString(isFollow ? R.string.cancel_follow : R.string.add_follow));
            tv_follow.setTextColor(ContextCompat.getColor(mContext, isFollow ? R.color.colorTextDarkerGray : R.color.colorWhite));
            tv_follow.setCompoundDrawablesWithIntrinsicBounds(isFollow ? 0 : R.drawable.icon_follow, 0, 0, 0);
        }
    }

}
