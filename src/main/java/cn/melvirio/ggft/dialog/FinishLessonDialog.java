/*
 * Shows a centered confirmation dialog with a user's avatar, name and optional live figures, and
 * reports which button was tapped together with the stored lessonId. initDialog inflates the
 * layout and binds the views that showFinishLessonDialog later fills, so those views must exist
 * before that call. onClick sends code 1 for cancel or 2 for confirm to the listener, then
 * dismisses.
 */
package cn.melvirio.ggft.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.app.AbsApplication;

public class FinishLessonDialog extends BaseDialog {

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_finish_lesson, null);
		iv_user_avatar = view.findViewById(R.id.iv_user_avatar);
		tv_user_name = view.findViewById(R.id.tv_user_name);
		ll_live_data = view.findViewById(R.id.ll_live_data);
		tv_live_time = view.findViewById(R.id.tv_live_time);
		tv_live_user = view.findViewById(R.id.tv_live_user);
		tv_dialog_cancel = view.findViewById(R.id.tv_dialog_cancel);
		tv_dialog_confirm = view.findViewById(R.id.tv_dialog_confirm);

		tv_dialog_cancel.setOnClickListener(this);
		tv_dialog_confirm.setOnClickListener(this);

		return initCenterToastDialog(view, context);
	}

	private ImageView iv_user_avatar;
	private TextView tv_user_name;
	private LinearLayout ll_live_data;
	private TextView tv_live_time;
	private TextView tv_live_user;
	private TextView tv_dialog_cancel;
	private TextView tv_dialog_confirm;
	private String lessonId;

	public FinishLessonDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public void onClick(View v) {
		// Both buttons dismiss after their callback, and only these two views are given this click
		// listener, so every handled click closes the dialog.
		switch (v.getId()) {
		case R.id.tv_dialog_cancel:
			if (onCallbackListener != null) {
				onCallbackListener.onCallback(1, lessonId);
			}
			break;
		case R.id.tv_dialog_confirm:
			if (onCallbackListener != null) {
				onCallbackListener.onCallback(2, lessonId);
			}
			break;
		}
		dismissDialog();
	}

	public void showFinishLessonDialog(String lessonId, String userAvatar, String userName, String startTime,
			String userCount) {
		// Kept so onClick can pass it back with either button's callback code.
		this.lessonId = lessonId;
		// The avatar string is appended to a fixed base address, so it is passed in as a path
		// rather than a full address.
		AbsApplication.imageLoader.loadImage("http://api.example" + userAvatar, iv_user_avatar,
				R.drawable.default_avatar);
		tv_user_name.setText(userName);
		// A null or empty start time hides the live-data row and resets its texts to zero values,
		// so a reused dialog does not keep figures from an earlier call.
		if (TextUtils.isEmpty(startTime)) {
			ll_live_data.setVisibility(View.GONE);
			tv_live_time.setText("00:00:00");
			tv_live_user.setText("0");
		} else {
			ll_live_data.setVisibility(View.VISIBLE);
			tv_live_time.setText(startTime);
			tv_live_user.setText(userCount);
		}
		showDialog();
	}
}
