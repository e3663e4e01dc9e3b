/*
 * Shows a message box with a title, a message and one or two buttons, built once in initDialog and
 * refilled on each show. showHintDialog1 hides the cancel button and its divider, and both forms
 * of showHintDialog2 show them. A click closes the dialog and then calls the listener stored by
 * the last show.
 */
package cn.melvirio.aframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.R;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.DefaultHintDialogListener;

/** 提示框：showHintDialog1 只有确定按钮，showHintDialog2 有取消和确定；点按钮先关闭再回调 */
public class DefaultHintDialog extends BaseDialog {

	/**
	 * Assigned in initDialog while the base constructor runs, so these fields must keep no
	 * initializers.
	 */
	private TextView tv_title, tv_msg, tv_cancel, tv_confirm;
	private View v_line;
	private ConfirmHintDialogListener listener;

	public DefaultHintDialog(Context context) {
		// The base callback listener stays null, and clicks go through the listener field instead.
		super(context, null);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.af_dialog_hint, null);
		tv_title = (TextView) view.findViewById(R.id.af_hint_title);
		tv_msg = (TextView) view.findViewById(R.id.af_hint_msg);
		tv_cancel = (TextView) view.findViewById(R.id.af_hint_cancel);
		tv_confirm = (TextView) view.findViewById(R.id.af_hint_confirm);
		v_line = view.findViewById(R.id.af_hint_line);
		tv_cancel.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
		return initCenterToastDialog(view, context);
	}

	public void showHintDialog1(String msg, ConfirmHintDialogListener listener) {
		showHintDialog1(null, null, msg, listener);
	}

	public void showHintDialog1(String confirm, String title, String msg, ConfirmHintDialogListener listener) {
		show(null, confirm, title, msg, listener, false);
	}

	public void showHintDialog2(String msg, ConfirmHintDialogListener listener) {
		show(null, null, null, msg, listener, true);
	}

	public void showHintDialog2(String cancel, String confirm, String title, CharSequence msg,
			DefaultHintDialogListener listener) {
		show(cancel, confirm, title, msg, listener, true);
	}

	private void show(String cancel, String confirm, String title, CharSequence msg,
			ConfirmHintDialogListener listener, boolean showCancel) {
		this.listener = listener;
		// An empty or null title hides the title row; empty button texts fall back to the default
		// strings.
		tv_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		tv_title.setText(title);
		tv_msg.setText(msg);
		tv_cancel.setText(TextUtils.isEmpty(cancel) ? context.getString(R.string.af_cancel) : cancel);
		tv_confirm.setText(TextUtils.isEmpty(confirm) ? context.getString(R.string.af_confirm) : confirm);
		tv_cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
		v_line.setVisibility(showCancel ? View.VISIBLE : View.GONE);
		showDialog();
	}

	@Override
	public void onClick(View v) {
		dismissDialog();
		if (listener == null) {
			return;
		}
		// Only button clicks reach the listener, so closing with the back key calls neither
		// method; a cancel click with a plain ConfirmHintDialogListener just closes the dialog.
		if (v == tv_confirm) {
			listener.clickConfirmButton();
		} else if (listener instanceof DefaultHintDialogListener) {
			((DefaultHintDialogListener) listener).clickCancelButton();
		}
	}
}
