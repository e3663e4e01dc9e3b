/*
 * Base for popup windows: the constructor gets the PopupWindow from the subclass through initPop,
 * and the methods here show it, dismiss it and watch it close. initPop runs inside this
 * constructor, so a field a subclass sets there must have no initializer.
 */
package cn.melvirio.aframework.popwin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/** 弹出窗基类：构造时 initPop 建好窗口，点外面关闭 */
public abstract class BasePopWin implements View.OnClickListener {

	protected Context context;
	protected PopupWindow popWin;

	public BasePopWin(Context context) {
		this.context = context;
		popWin = initPop(context);
	}

	public abstract PopupWindow initPop(Context context);

	/** 宽高随内容的弹出窗 */
	public PopupWindow initWrapPop(View view) {
		PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The background drawable, together with outside touch, lets a tap outside close the
		// popup; focusable true lets it receive keys such as back.
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pop.setOutsideTouchable(true);
		return pop;
	}

	/** 显示在 anchor 下方 */
	public void showAsDown(View anchor) {
		popWin.showAsDropDown(anchor);
	}

	/** 弹出时把界面调暗（alpha &lt; 1），关闭时调回 1 */
	public void setBackAlpha(Activity activity, float alpha) {
		// Alpha applies to the whole activity window, and a dismiss listener is the place to set
		// it back to 1.
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.alpha = alpha;
		activity.getWindow().setAttributes(params);
	}

	public void dismissPop() {
		if (popWin.isShowing()) {
			popWin.dismiss();
		}
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		popWin.setOnDismissListener(listener);
	}
}
