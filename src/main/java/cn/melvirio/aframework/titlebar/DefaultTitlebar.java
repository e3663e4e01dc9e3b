/*
 * Builds a fixed title bar entirely in code and configures it through a Builder. The private
 * constructor creates every child view hidden or with defaults, each Builder method changes one
 * aspect, and create() returns that same instance. Clicks from the back icon and from both menu
 * views all reach one onClick, which dispatches by view identity to the listeners the Builder
 * stored.
 */
package cn.melvirio.aframework.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;

/**
 * 白底标题栏（高 48dp）：左边返回图标（没有 setBackImage 时不显示，默认点击为 Activity 的 onBackPressed），
 * 中间标题，右边菜单图标或文字，底部分割线（默认 1px，setLineHeight 单位 dp）。
 */
public class DefaultTitlebar extends BaseTitlebar implements View.OnClickListener {

	/**
	 * The child views are public so callers can restyle them after create().
	 */
	public ImageView iv_back;
	public TextView tv_title;
	public ImageView iv_menu;
	public TextView tv_menu;
	public View v_line;
	private OnClickBackListener backListener;
	private OnClickMenuListener menuListener;

	private DefaultTitlebar(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
		// Every child uses the same 48dp row height and 12dp horizontal padding, both converted to
		// pixels once here.
		int height = AtyUtils.dip2px(context, 48);
		int padding = AtyUtils.dip2px(context, 12);
		iv_back = new ImageView(context);
		iv_back.setPadding(padding, 0, padding, 0);
		iv_back.setOnClickListener(this);
		// The back icon stays GONE until setBackImage makes it visible.
		iv_back.setVisibility(GONE);
		addView(iv_back, new LayoutParams(LayoutParams.WRAP_CONTENT, height));

		tv_title = new TextView(context);
		tv_title.setTextColor(0xFF333333);
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv_title.setSingleLine();
		tv_title.setEllipsize(TextUtils.TruncateAt.END);
		tv_title.setGravity(Gravity.CENTER);
		// The title spans the full width, and its side padding of row height plus padding keeps
		// centred text clear of the back and menu views. At density 2 this is 96 + 24 = 120px on
		// each side.
		tv_title.setPadding(height + padding, 0, height + padding, 0);
		addView(tv_title, new LayoutParams(LayoutParams.MATCH_PARENT, height));

		// iv_menu and tv_menu both sit at the right edge; tv_menu gets a new LayoutParams object
		// built from these params.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
		params.addRule(ALIGN_PARENT_RIGHT);
		iv_menu = new ImageView(context);
		iv_menu.setPadding(padding, 0, padding, 0);
		iv_menu.setOnClickListener(this);
		iv_menu.setVisibility(GONE);
		addView(iv_menu, params);
		tv_menu = new TextView(context);
		tv_menu.setTextColor(0xFF333333);
		tv_menu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_menu.setGravity(Gravity.CENTER);
		tv_menu.setPadding(padding, 0, padding, 0);
		tv_menu.setOnClickListener(this);
		tv_menu.setVisibility(GONE);
		addView(tv_menu, new LayoutParams(params));

		v_line = new View(context);
		v_line.setBackgroundColor(0xFFE5E5E5);
		// The divider defaults to 1px and is pushed below the 48dp row by topMargin, so the whole
		// bar is 48dp plus the line height.
		LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		lineParams.topMargin = height;
		addView(v_line, lineParams);
	}

	@Override
	public void onClick(View v) {
		// A back listener, when set, replaces the default. Otherwise onBackPressed runs only if
		// the context is an Activity, and in any other case nothing happens.
		if (v == iv_back) {
			if (backListener != null) {
				backListener.onClickBack(v);
			} else if (getContext() instanceof Activity) {
				((Activity) getContext()).onBackPressed();
			}
		} else if (menuListener != null) {
			menuListener.onClickMenu(v);
		}
	}

	public static class Builder {

		/**
		 * Every Builder call changes this one instance, so calling create() twice returns the same
		 * view.
		 */
		private DefaultTitlebar titlebar;

		public Builder(Context context) {
			titlebar = new DefaultTitlebar(context);
		}

		public Builder setTitle(String title) {
			titlebar.tv_title.setText(title);
			return this;
		}

		public Builder setTitleBold() {
			titlebar.tv_title.setTypeface(Typeface.DEFAULT_BOLD);
			return this;
		}

		public Builder setBackImage(int resId) {
			titlebar.iv_back.setImageResource(resId);
			titlebar.iv_back.setVisibility(VISIBLE);
			return this;
		}

		public Builder setBackListener(OnClickBackListener listener) {
			titlebar.backListener = listener;
			return this;
		}

		/**
		 * setMenuImage and setMenuText each hide the other view, so whichever is called last
		 * decides what the menu shows.
		 */
		public Builder setMenuImage(int resId) {
			titlebar.iv_menu.setImageResource(resId);
			titlebar.iv_menu.setVisibility(VISIBLE);
			titlebar.tv_menu.setVisibility(GONE);
			return this;
		}

		public Builder setMenuText(String text) {
			titlebar.tv_menu.setText(text);
			titlebar.tv_menu.setVisibility(VISIBLE);
			titlebar.iv_menu.setVisibility(GONE);
			return this;
		}

		public Builder setMenuListener(OnClickMenuListener listener) {
			titlebar.menuListener = listener;
			return this;
		}

		/** 底部分割线高度（dp），0 为不显示 */
		public Builder setLineHeight(int dp) {
			// The line's existing LayoutParams is edited in place. Its height goes through dip2px,
			// so 1dp at density 3 becomes 3px, and 0dp gives height 0 and hides the line.
			titlebar.v_line.getLayoutParams().height = AtyUtils.dip2px(titlebar.getContext(), dp);
			titlebar.v_line.setVisibility(dp > 0 ? VISIBLE : GONE);
			return this;
		}

		public DefaultTitlebar create() {
			return titlebar;
		}
	}
}
