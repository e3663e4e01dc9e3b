/*
 * Measures a RecyclerView to its full content height and leaves scrolling to the container it sits
 * in.
 */
package cn.melvirio.ggft.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 放在可滚动的父布局里的 RecyclerView：自身不滚动，高度包含全部行
 */
public class NoScrollRecyclerView extends RecyclerView {

	public NoScrollRecyclerView(Context context) {
		this(context, null);
	}

	public NoScrollRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With nested scrolling off, scroll gestures are not passed on as nested scrolls; the
		// overscroll glow is also turned off.
		setNestedScrollingEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// A large AT_MOST bound that still fits the MeasureSpec size bits lets every row be
		// measured.
		super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
