/*
 * An abstract RelativeLayout base for title bars, plus the back and menu click callbacks that
 * subclasses such as DefaultTitlebar call.
 */
package cn.melvirio.aframework.titlebar;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/** 标题栏基类：AfActivity 把 initTitlebar() 返回的标题栏放在内容上方 */
public abstract class BaseTitlebar extends RelativeLayout {

	public BaseTitlebar(Context context) {
		super(context);
	}

	public interface OnClickBackListener {
		void onClickBack(View v);
	}

	public interface OnClickMenuListener {
		void onClickMenu(View v);
	}
}
