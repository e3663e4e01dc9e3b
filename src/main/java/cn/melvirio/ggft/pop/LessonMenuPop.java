/*
 * Two-item dropdown popup shown below an anchor view. initPop inflates the menu and routes both
 * items' clicks to onClick, which closes the popup and reports the choice to the listener.
 */
package cn.melvirio.ggft.pop;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.popwin.BasePopWin;
import cn.melvirio.ggft.R;

/**
 * 课程详情右上角菜单：分享、收藏/取消收藏，回调 onCallback(-1, 位置) 1 分享 2 收藏
 */
public class LessonMenuPop extends BasePopWin {

	private OnCallbackListener listener;
	private TextView tv_menu_share, tv_menu_collect;

	public LessonMenuPop(Context context, OnCallbackListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	public PopupWindow initPop(Context context) {
		View view = View.inflate(context, R.layout.pop_lesson_menu, null);
		tv_menu_share = view.findViewById(R.id.tv_menu_share);
		tv_menu_collect = view.findViewById(R.id.tv_menu_collect);
		tv_menu_share.setOnClickListener(this);
		tv_menu_collect.setOnClickListener(this);
		return initWrapPop(view);
	}

	public void showLessonMenuPop(View anchor) {
		showLessonMenuPop(anchor, false);
	}

	/**
	 * initPop must have run first so that tv_menu_collect exists. The collect label is reset on
	 * every show, so the caller passes the current state each time.
	 */
	public void showLessonMenuPop(View anchor, boolean collected) {
		tv_menu_collect.setText(collected ? R.string.lesson_menu_collect_cancel : R.string.lesson_menu_collect);
		showAsDown(anchor);
	}

	@Override
	public void onClick(View v) {
		dismissPop();
		if (listener != null) {
			// The share item maps to 1, and any other clicked view maps to 2.
			listener.onCallback(-1, v.getId() == R.id.tv_menu_share ? 1 : 2);
		}
	}
}
