/*
 * Reuses the student-side date chooser unchanged in this package; the constructor only passes the
 * context and callback listener up to it.
 */
package cn.melvirio.ggft.dialog;

import android.content.Context;

import cn.melvirio.aframework.listener.OnCallbackListener;

/** 选日期（时间）的底部对话框，即学生端的 stu.dialog.ChooseDateDialog */
public class ChooseDateDialog extends cn.melvirio.ggft.stu.dialog.ChooseDateDialog {

	public ChooseDateDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}
}
