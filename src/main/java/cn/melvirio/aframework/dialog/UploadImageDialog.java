/*
 * Shows a bottom dialog with camera, album and cancel buttons, and closes it first on any click.
 */
package cn.melvirio.aframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.melvirio.aframework.R;
import cn.melvirio.aframework.listener.OnCallbackListener;

/** 选图片的底部对话框：回调 type 1 拍照，2 从相册选择 */
public class UploadImageDialog extends BaseDialog {

	public UploadImageDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.af_dialog_upload, null);
		view.findViewById(R.id.af_upload_camera).setOnClickListener(this);
		view.findViewById(R.id.af_upload_album).setOnClickListener(this);
		view.findViewById(R.id.af_upload_cancel).setOnClickListener(this);
		return initBottomInputMethodDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		dismissDialog();
		int id = v.getId();
		if (onCallbackListener != null && id != R.id.af_upload_cancel) {
			// Camera maps to 1 and the album button to 2; cancel and a null listener produce no
			// callback. AfImageActivity treats 1 as camera and any other value as gallery.
			onCallbackListener.onCallback(id == R.id.af_upload_camera ? 1 : 2);
		}
	}
}
