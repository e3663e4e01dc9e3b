/*
 * Centered dialog that shows one drawn prize. showTryLuckDialog stores the prize, loads its image
 * and name, and then shows the dialog. Either button closes the dialog and returns the stored
 * prize with a code for that button.
 */
package cn.melvirio.ggft.stu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.bean.TryLuckPrize;

/**
 * 抽中奖品：显示奖品图片和名称；领取 onCallback(1, 奖品)，分享 onCallback(2, 奖品)
 */
public class TryLuckDialog extends BaseDialog {

	private ImageView iv_prize;
	private TextView tv_prize_name;
	private TryLuckPrize prize;

	public TryLuckDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_try_luck, null);
		iv_prize = view.findViewById(R.id.iv_prize);
		tv_prize_name = view.findViewById(R.id.tv_prize_name);
		view.findViewById(R.id.tv_luck_get).setOnClickListener(this);
		view.findViewById(R.id.tv_luck_share).setOnClickListener(this);
		return initCenterToastDialog(view, context);
	}

	public void showTryLuckDialog(TryLuckPrize prize) {
		// The prize is kept so onClick can return it. It must be non-null, since its image is read
		// right away.
		this.prize = prize;
		// image holds a path that is appended to the fixed server host.
		AfApplication.imageLoader.loadImage("http://server.example" + prize.image, iv_prize);
		tv_prize_name.setText(prize.name);
		showDialog();
	}

	@Override
	public void onClick(View v) {
		dismissDialog();
		if (onCallbackListener != null) {
			// The get button maps to 1, and any other clicked view maps to 2.
			onCallbackListener.onCallback(v.getId() == R.id.tv_luck_get ? 1 : 2, prize);
		}
	}
}
