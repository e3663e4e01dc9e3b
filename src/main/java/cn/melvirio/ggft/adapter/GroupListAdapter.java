/*
 * Binds group rows showing the avatar, the name and the member count formatted into a string
 * resource. A click on a group with an empty type opens its details screen by id. Any other type
 * first hands the group's chat id, id, avatar URL and name to the user provider, then opens the
 * chat screen for that chat id.
 */
package cn.melvirio.ggft.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.GroupDetailsActivity;
import cn.melvirio.ggft.app.AbsApplication;
import cn.melvirio.ggft.bean.GroupList;
import cn.melvirio.ggft.chat.ChatActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GroupListAdapter extends BaseQuickAdapter<GroupList, BaseViewHolder> {

	public GroupListAdapter(int layoutResId, List<GroupList> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, final GroupList item) {
		ImageView iv_group_avatar = helper.getView(R.id.iv_group_avatar);
		TextView tv_group_name = helper.getView(R.id.tv_group_name);
		TextView tv_group_count = helper.getView(R.id.tv_group_count);

		// A null item leaves the row's views as they were.
		if (item != null) {
			AfApplication.imageLoader.loadImage("http://app.example" + item.groupHeadImage, iv_group_avatar, R.drawable.default_avatar);
			tv_group_name.setText(item.groupName);
			tv_group_count.setText(String.format(mContext.getString(R.string.user_details_group_count), item.member_count));
		}

		helper.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(item.type)) {
					mContext.startActivity(new Intent(mContext, GroupDetailsActivity.class).putExtra("id", item.id));
				} else {
					// The group's avatar and name are stored before navToChat, so they are set
					// when the chat screen opens. The 1 passed here and the 2 passed to navToChat
					// are fixed for every group.
					AbsApplication.userProvider.setUser(item.tencentId, item.id, "http://app.example" + item.groupHeadImage, item.groupName, 1);
					ChatActivity.navToChat(mContext, item.tencentId, 2);
				}
			}
		});
	}
}
