/*
 * Base class for a live-room host panel, generic over its presenter. It holds view references that
 * subclasses fill in and styles the follow button. initData calls the private getLiveHost, so
 * subclasses that override initData call super first to keep that step.
 */
package cn.melvirio.ggft.stu.ui.first.fragment;

import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.ggft.base.AbsBaseFragment;
import cn.melvirio.ggft.stu.R;

public abstract class LiveRoomHostFragment<P extends BasePresenter> extends AbsBaseFragment<P> {

    /**
     * Shared with subclasses; nothing in this class sets it.
     */
    protected int roomid;
    protected TextView tv_follow;
    protected ImageView iv_user_avatar;
    protected TextView tv_user_name;

    @Override
    public void initData() {
        getLiveHost();
    }

    private void getLiveHost() {
    }

    /**
     * The parameter hides the field of the same name, so the view passed in is styled and a null
     * view is ignored. When followed, the button gets an outlined background, cancel text, dark
     * gray text and no icon. Otherwise it gets a gradient background, add text, white text and the
     * follow icon.
     */
    public void setFollow(boolean isFollow, TextView tv_follow) {
        if (tv_follow != null) {
            tv_follow.setBackgroundResource(isFollow ? R.drawable.shape_solid_white_50dp_stroke_divider : R.drawable.shape_gradient_theme_bg_50dp);
            tv_follow.setText(getString(isFollow ? R.string.cancel_follow : R.string.add_follow));
            tv_follow.setTextColor(ContextCompat.getColor(mActivity, isFollow ? R.color.colorTextDarkerGray : R.color.colorWhite));
            // 0 means no drawable on that side, so only the left icon can appear.
            tv_follow.setCompoundDrawablesWithIntrinsicBounds(isFollow ? 0 : R.drawable.icon_follow, 0, 0, 0);
        }
    }
}
