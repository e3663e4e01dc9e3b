/*
 * Shows a bottom sheet with record, local-file and cancel options. onClick turns the first two
 * into callback codes 1 and 2.
 */
package cn.melvirio.ggft.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.ggft.R;

/**
 * 上传视频的方式：回调 onCallback(1) 录制，onCallback(2) 选择本地视频
 */
public class UploadVideoDialog extends BaseDialog {

	public UploadVideoDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_upload_video, null);
		view.findViewById(R.id.tv_video_record).setOnClickListener(this);
		view.findViewById(R.id.tv_video_local).setOnClickListener(this);
		view.findViewById(R.id.tv_video_cancel).setOnClickListener(this);
		return initBottomInputMethodDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		dismissDialog();
		// Any tapped id other than cancel and record is reported as 2.
		if (v.getId() != R.id.tv_video_cancel && onCallbackListener != null) {
			onCallbackListener.onCallback(v.getId() == R.id.tv_video_record ? 1 : 2);
		}
	}
}
