/*
 * Base for the framework's dialogs: the constructor gets the Dialog from the subclass through
 * initDialog, and the static helper builds a titleless, transparent window of a given width and
 * gravity. The instance is on the bus only while it is shown. showDialog registers it, the dismiss
 * wrapper unregisters it, and the registered flag keeps the two in step.
 */
package cn.melvirio.aframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.melvirio.aframework.listener.OnCallbackListener;
import zm.bus.event.BusProvider;

/**
 * 对话框基类：构造时 initDialog 建好 dialog，子类在 onClick 里通过 onCallbackListener 回调。
 * 显示期间注册在 BusProvider 上（接收如选好的优惠券等事件），关闭时注销。
 */
public abstract class BaseDialog implements View.OnClickListener {

	protected Context context;
	protected OnCallbackListener onCallbackListener;
	public Dialog dialog;
	private boolean registered;

	public BaseDialog(Context context, OnCallbackListener onCallbackListener) {
		this.context = context;
		this.onCallbackListener = onCallbackListener;
		// initDialog runs inside this constructor, before subclass field initializers, so a field
		// set in initDialog must have no initializer or it would be overwritten.
		dialog = initDialog(context);
		if (dialog != null) {
			setOnDismissListener(null);
		}
	}

	public abstract Dialog initDialog(Context context);

	/** 屏幕中间、宽为屏幕 4/5 的对话框 */
	public Dialog initCenterToastDialog(View view, Context context) {
		// Example: a screen 1080 pixels wide gives a dialog 864 pixels wide.
		return initDialog(view, context, Gravity.CENTER, context.getResources().getDisplayMetrics().widthPixels * 4 / 5);
	}

	/** 屏幕底部、全宽的对话框，输入法弹出时随之上移 */
	public Dialog initBottomInputMethodDialog(View view, Context context) {
		Dialog dialog = initDialog(view, context, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT);
		// ADJUST_RESIZE lets the window shrink above the keyboard; STATE_HIDDEN keeps the keyboard
		// closed when the dialog opens.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		return dialog;
	}

	/** 无标题、透明底的对话框，宽 width，位于 gravity */
	protected static Dialog initDialog(View view, Context context, int gravity, int width) {
		Dialog dialog = new Dialog(context);
		// The title feature must be requested before setContentView; the transparent background
		// leaves only the view's own background drawn.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(gravity);
		return dialog;
	}

	public void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
		// Each call wraps the given listener, so the bus cleanup still runs and the caller's
		// listener runs after it.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (registered) {
					registered = false;
					BusProvider.getInstance().unregister(BaseDialog.this);
				}
				if (listener != null) {
					listener.onDismiss(d);
				}
			}
		});
	}

	public void showDialog() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
			if (!registered) {
				registered = true;
				BusProvider.getInstance().register(this);
			}
		}
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
