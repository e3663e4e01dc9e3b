/*
 * Lets a grid sit inside a scrolling list row by measuring it tall enough for all its rows,
 * instead of scrolling.
 */
package cn.melvirio.ggft.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在列表行里的 GridView：自身不滚动，高度包含全部行（朋友圈的评论、图片）
 */
public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 is large yet fits the 30 size bits of a MeasureSpec, so AT_MOST asks for
		// the full content height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
