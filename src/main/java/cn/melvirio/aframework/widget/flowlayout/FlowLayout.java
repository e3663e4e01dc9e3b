/*
 * Lays children out in rows. onMeasure measures each visible child, then runs flow() without
 * placing anything to get the content height and the widest row; onLayout runs flow() again and
 * places the children. Both passes use the same wrapping rule. usedWidth is written by flow() and
 * read by onMeasure straight after the call. Children need MarginLayoutParams, which the
 * generateLayoutParams overrides supply.
 */
package cn.melvirio.aframework.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** 流式布局: 子 View 从左到右排列, 一行放不下时换行 */
public class FlowLayout extends ViewGroup {

	/** 子 View 之间的横向与纵向间距(px) */
	protected int spacing;
	private int usedWidth;

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The 8dp spacing is truncated to an int.
		spacing = (int) (8 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			// GONE children are skipped here and in flow(), so they take neither space nor
			// spacing.
			if (v.getVisibility() != GONE) measureChildWithMargins(v, widthMeasureSpec, 0, heightMeasureSpec, 0);
		}
		int padH = getPaddingLeft() + getPaddingRight();
		// With an UNSPECIFIED width there is no limit, and every child stays on one row.
		int max = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - padH;
		int h = flow(max, false) + getPaddingTop() + getPaddingBottom();
		// The width is the widest row plus padding, so wrap_content shrinks to fit the content;
		// resolveSize still honours EXACTLY and AT_MOST specs.
		setMeasuredDimension(resolveSize(usedWidth + padH, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Wraps against the final content width, so rows break where they did in measure when the
		// width is unchanged.
		flow(r - l - getPaddingLeft() - getPaddingRight(), true);
	}

	/** 按行排列已测量的子 View, 返回内容高度; layout 为 true 时同时摆放 */
	private int flow(int max, boolean layout) {
		int x = 0, y = 0, lineH = 0;
		usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v.getVisibility() == GONE) continue;
			MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
			int cw = v.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = v.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// A row breaks only if it already holds something (x > 0), so a child wider than max
			// sits alone on its own row. With max 100, spacing 8 and two children 50 wide, the
			// second would start at x = 58; 58 + 50 > 100, so it moves to a new row.
			if (x > 0 && x + cw > max) {
				x = 0;
				// The next row starts below the tallest child of this row, plus spacing.
				y += lineH + spacing;
				lineH = 0;
			}
			if (layout) {
				int left = getPaddingLeft() + x + lp.leftMargin, top = getPaddingTop() + y + lp.topMargin;
				v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
			}
			// usedWidth is taken before x moves on, so it leaves out the trailing spacing.
			usedWidth = Math.max(usedWidth, x + cw);
			x += cw + spacing;
			lineH = Math.max(lineH, ch);
		}
		// The content height is the last row's top plus that row's height, which is 0 when no
		// child is visible.
		return y + lineH;
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}
}
