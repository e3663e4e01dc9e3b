/*
 * Base for activities that take payment. onCreate builds the shared chooser dialog and the two pay
 * helpers. Both helpers go into the activity's single unpaid routine, which hides the loading
 * indicator, shows a toast and calls payFailed. The subclass is both the dialog's callback
 * listener and the implementer of the three result hooks.
 */
package cn.melvirio.ggft.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;

/**
 * 需要支付的界面：选支付方式（dialogPayType，选中回调 onCallback(-1, 1 微信 | 2 支付宝)），
 * mWXPay / mAliPayV2 发起支付，结果为 paySuccess（随后 payFinish）或 payFailed。
 * 本机没有微信、支付宝的支付服务：支付总是提示无法完成并回调 payFailed（未支付）。
 */
public abstract class AbsBasePayActivity<P extends BasePresenter> extends AbsBaseActivity<P> implements OnCallbackListener {

	protected PayTypeDialog dialogPayType;
	protected WXPay mWXPay;
	protected AliPayV2 mAliPayV2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These are created before super.onCreate, so they already exist if the base onCreate
		// leads into subclass code that uses them.
		dialogPayType = new PayTypeDialog(this, this);
		mWXPay = new WXPay();
		mAliPayV2 = new AliPayV2();
		super.onCreate(savedInstanceState);
	}

	public abstract void paySuccess();

	public abstract void payFailed();

	public abstract void payFinish();

	/** 支付未完成：关闭加载框，提示，回调 payFailed */
	private void unpaid() {
		dismissLoading();
		AtyUtils.showShort(this, R.string.pay_unavailable, false);
		payFailed();
	}

	/** 微信支付（金额单位：分） */
	public class WXPay {
		/**
		 * This is an inner, non-static class so that it can call the enclosing activity's unpaid,
		 * and every call takes that path whatever the arguments.
		 */
		public void pay(String body, String totalFee, String outTradeNo, String notifyUrl, String attach) {
			unpaid();
		}
	}

	/** 支付宝支付（金额单位：元） */
	public class AliPayV2 {
		/**
		 * This takes the same path as WXPay.pay, so the caller ends in payFailed after the toast.
		 */
		public void payV2(String amount, String subject, String body, String outTradeNo, String notifyUrl, String extra) {
			unpaid();
		}
	}

	/** 选择支付方式：微信 1、支付宝 2 */
	public static class PayTypeDialog extends BaseDialog {

		public PayTypeDialog(Context context, OnCallbackListener onCallbackListener) {
			super(context, onCallbackListener);
		}

		@Override
		public Dialog initDialog(Context context) {
			View view = View.inflate(context, R.layout.dialog_pay_type, null);
			view.findViewById(R.id.tv_pay_wechat).setOnClickListener(this);
			view.findViewById(R.id.tv_pay_alipay).setOnClickListener(this);
			view.findViewById(R.id.tv_pay_type_cancel).setOnClickListener(this);
			return initBottomInputMethodDialog(view, context);
		}

		@Override
		public void onClick(View v) {
			dismissDialog();
			// The dialog closes on any click. Cancel sends nothing. Any other id gives 1 only for
			// the WeChat view and 2 otherwise. No callback is made when no listener was given.
			if (v.getId() != R.id.tv_pay_type_cancel && onCallbackListener != null) {
				onCallbackListener.onCallback(-1, v.getId() == R.id.tv_pay_wechat ? 1 : 2);
			}
		}
	}
}
