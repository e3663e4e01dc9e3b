/*
 * Shows a centered, wrap-content dialog that stays open on outside touches. showLoading refreshes
 * the text and then calls showDialog, so a call while the dialog is showing only updates the text.
 */
package cn.melvirio.aframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.aframework.R;

/** 加载框：转圈加一行文字（文字为空时只转圈），返回键可关闭，点外面不关闭 */
public class LoadingDialog extends BaseDialog {

	private TextView tv_msg;

	public LoadingDialog(Context context) {
		super(context, null);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.af_dialog_loading, null);
		tv_msg = (TextView) view.findViewById(R.id.af_loading_msg);
		Dialog dialog = initDialog(view, context, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public void showLoading(String msg) {
		tv_msg.setText(msg);
		tv_msg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
		showDialog();
	}

	/**
	 * Empty because no view in this dialog is given a click listener.
	 */
	@Override
	public void onClick(View v) {
	}
}
