/*
 * Builds a popup menu whose four entries open AddFriendActivity, CreateGroupActivity,
 * SaoYiSaoActivity or UserGroupListActivity. initPop inflates the layout, registers this popup as
 * click listener on every entry and on the root view, and wraps the view through initWrapPop.
 * onClick picks the activity from the clicked view's id and then dismisses the popup.
 */
package cn.melvirio.ggft.pop;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melvirio.aframework.popwin.BasePopWin;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.AddFriendActivity;
import cn.melvirio.ggft.activity.CreateGroupActivity;
import cn.melvirio.ggft.activity.SaoYiSaoActivity;
import cn.melvirio.ggft.activity.UserGroupListActivity;
import cn.melvirio.ggft.net.API;

public class AddFriendPop extends BasePopWin {

	private TextView tv_add_friend, tv_add_group, tv_my_group, tv_add_qrcode;

	public AddFriendPop(Context context) {
		super(context);
	}

	@Override
	public PopupWindow initPop(Context context) {
		View contentView = View.inflate(context, R.layout.pop_add_friend, null);
		// A click on the root matches none of the ids in onClick, so it only closes the popup.
		contentView.setOnClickListener(this);
		tv_add_friend = contentView.findViewById(R.id.tv_add_friend);
		tv_add_group = contentView.findViewById(R.id.tv_add_group);
		tv_my_group = contentView.findViewById(R.id.tv_my_group);
		tv_add_qrcode = contentView.findViewById(R.id.tv_add_qrcode);
		tv_add_friend.setOnClickListener(this);
		tv_add_group.setOnClickListener(this);
		tv_my_group.setOnClickListener(this);
		tv_add_qrcode.setOnClickListener(this);
		return initWrapPop(contentView);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_add_friend) {
			context.startActivity(new Intent(context, AddFriendActivity.class));
		} else if (id == R.id.tv_add_group) {
			context.startActivity(new Intent(context, CreateGroupActivity.class));
		} else if (id == R.id.tv_add_qrcode) {
			context.startActivity(new Intent(context, SaoYiSaoActivity.class));
		} else if (id == R.id.tv_my_group) {
			// The group list opens for the current user, whose id is passed under the extra key
			// "id".
			context.startActivity(new Intent(context, UserGroupListActivity.class).putExtra("id", API.getUserId()));
		}
		// Runs after every branch, including an unmatched id, so any click closes the popup.
		dismissPop();
	}

}
