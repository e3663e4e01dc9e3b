/*
 * Bottom input dialog shared by comments and replies. Both public show methods go through show,
 * which records the type, clears the box, sets the hint and opens the dialog. The send click then
 * passes that stored type and the typed text to the listener.
 */
package cn.melvirio.ggft.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;

/**
 * 评论 / 回复输入框（底部）：发送时 onCallback(1 评论 | 2 回复, 内容)；内容为空只提示
 */
public class AddTalkReplyDialog extends BaseDialog {

	private EditText et_talk;
	private int type;

	public AddTalkReplyDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_add_talk_reply, null);
		et_talk = view.findViewById(R.id.et_talk);
		view.findViewById(R.id.tv_talk_send).setOnClickListener(this);
		return initBottomInputMethodDialog(view, context);
	}

	public void showAddTalkDialog() {
		show(1, context.getString(R.string.talk_hint));
	}

	public void showAddReplyDialog(String toUserName) {
		// The reply hint is built by formatting the talk_reply_hint string with the target user's
		// name.
		show(2, String.format(context.getString(R.string.talk_reply_hint), toUserName));
	}

	private void show(int type, String hint) {
		this.type = type;
		// Clearing the box here keeps text typed for one comment or reply from carrying over to
		// the next one.
		et_talk.setText(null);
		et_talk.setHint(hint);
		showDialog();
	}

	@Override
	public void onClick(View v) {
		// Empty input keeps the dialog open with a toast. Otherwise the text is read before the
		// dialog is dismissed, and nothing is sent when no listener was given.
		if (AtyUtils.isTextEmpty(et_talk)) {
			AtyUtils.showShort(context, R.string.talk_empty, false);
			return;
		}
		String content = AtyUtils.getText(et_talk);
		dismissDialog();
		if (onCallbackListener != null) {
			onCallbackListener.onCallback(type, content);
		}
	}
}
