/*
 * Lets a list sit inside another scrolling row by measuring it tall enough for every row, instead
 * of scrolling.
 */
package cn.melvirio.ggft.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在列表行里的 ListView：自身不滚动，高度包含全部行（朋友圈的评论、图片）
 */
public class NoScrollListView extends ListView {

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 fits the MeasureSpec size bits, so AT_MOST lets the list report its whole
		// content height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
