/*
 * Shows a bottom sheet of four withdrawal options plus cancel. initDialog wires every button to
 * onClick, and onClick maps the tapped view's position in IDS to a type code.
 */
package cn.melvirio.ggft.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.ggft.R;

/**
 * 选择提现方式：回调 onCallback(type, 名称)，type 1 支付宝、2 微信、3 PayPal、4 银行卡
 */
public class ChooseWithdrawalTypeDialog extends BaseDialog {

	/**
	 * The order here defines the callback type: position plus one, so alipay is 1 and bank is 4.
	 */
	private static final int[] IDS = { R.id.tv_type_alipay, R.id.tv_type_wechat, R.id.tv_type_paypal, R.id.tv_type_bank };

	public ChooseWithdrawalTypeDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_choose_withdrawal_type, null);
		for (int id : IDS) {
			view.findViewById(id).setOnClickListener(this);
		}
		view.findViewById(R.id.tv_type_cancel).setOnClickListener(this);
		return initBottomInputMethodDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		// Dismisses on every click. Cancel is not in IDS, so it closes without a callback.
		dismissDialog();
		for (int i = 0; i < IDS.length; i++) {
			if (v.getId() == IDS[i] && onCallbackListener != null) {
				// Passes the tapped TextView's displayed text as the second argument, so the name
				// follows the current language resources.
				onCallbackListener.onCallback(i + 1, ((TextView) v).getText().toString());
			}
		}
	}
}
