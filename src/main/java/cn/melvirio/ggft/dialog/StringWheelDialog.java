/*
 * Builds a bottom wheel for picking one string. showStringWheelDialog installs the list and shows
 * it, and onClick reports the selected index and string with the type given at construction.
 */
package cn.melvirio.ggft.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.widget.wheel.WheelView;
import cn.melvirio.aframework.widget.wheel.adapter.ArrayWheelAdapter;
import cn.melvirio.ggft.R;

import java.util.List;

/** 从一列文字里选一项的底部滚轮对话框；完成时回调 onCallback(type, 位置, 文字) */
public class StringWheelDialog extends BaseDialog {

	private WheelView mWheelView;
	private TextView tv_dialog_title;
	/**
	 * Holds the caller's list object itself, not a copy, so the text returned comes from that same
	 * list.
	 */
	private List<String> list;
	private int type;

	public StringWheelDialog(Context context, OnCallbackListener onCallbackListener, int type) {
		super(context, onCallbackListener);
		this.type = type;
	}

	@Override
	public Dialog initDialog(Context context) {
		View v = View.inflate(context, R.layout.dialog_string_wheel, null);
		tv_dialog_title = v.findViewById(R.id.tv_dialog_title);
		mWheelView = v.findViewById(R.id.mWheelView);
		v.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
		v.findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
		return initBottomInputMethodDialog(v, context);
	}

	@Override
	public void onClick(View v) {
		// Confirm calls back only when there is a non-empty list; cancel, or confirm with nothing
		// to choose, just closes.
		if (v.getId() == R.id.tv_dialog_confirm && onCallbackListener != null && list != null && !list.isEmpty()) {
			int index = mWheelView.getCurrentItem();
			onCallbackListener.onCallback(type, index, list.get(index));
		}
		// Dismissal comes after the callback, unlike most dialogs here.
		dismissDialog();
	}

	/** 用 list 重建滚轮并显示 */
	public void showStringWheelDialog(String title, List<String> list) {
		this.list = list;
		tv_dialog_title.setText(title);
		mWheelView.setAdapter(new ArrayWheelAdapter<String>(list));
		// Every show starts at the first entry; the previous selection is not kept.
		mWheelView.setCurrentItem(0);
		showDialog();
	}
}
