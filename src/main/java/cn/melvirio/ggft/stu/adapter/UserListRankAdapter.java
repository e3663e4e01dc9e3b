/*
 * Fills the rows of a user ranking list with each user's rank number, avatar, nickname and gift
 * amount.
 */
package cn.melvirio.ggft.stu.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.ggft.bean.UserList;
import cn.melvirio.ggft.stu.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UserListRankAdapter extends BaseQuickAdapter<UserList, BaseViewHolder> {

    public UserListRankAdapter(int layoutResId, List<UserList> data) {
        super(R.layout.item_user_list_rank, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserList item) {
        // The rank is taken from the row's layout position rather than from the data.
        int position = helper.getLayoutPosition();

        TextView tv_rank = helper.getView(R.id.tv_rank);
        ImageView iv_user_avatar = helper.getView(R.id.iv_user_avatar);
        TextView tv_user_name = helper.getView(R.id.tv_user_name);
        TextView tv_user_rank = helper.getView(R.id.tv_user_rank);
        if (item != null) {
            // Numbering is offset by three, so the row at position 0 shows "3" and the next shows
            // "4".
            tv_rank.setText(String.valueOf(position + 3));
            // Users without a loadable avatar get the default avatar drawable.
            AfApplication.imageLoader.loadImage("http://app.example" + item.head_image, iv_user_avatar, R.drawable.default_avatar);
            tv_user_name.setText(item.nick_name);
            // The gift amount is item.price formatted into the live_room_horizontal_rank_gift
            // string.
            tv_user_rank.setText(String.format(mContext.getString(R.string.live_room_horizontal_rank_gift), item.price));
        }
    }
}
