/*
 * A FlowLayout whose children all come from a TagAdapter.
 */
package cn.melvirio.aframework.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/** 由 TagAdapter 填充的流式标签布局 */
public class TagFlowLayout extends FlowLayout {

	public TagFlowLayout(Context context) {
		this(context, null);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces all children with one view per item, in order. The adapter is read only here, so
	 * later changes to the data need another setAdapter call.
	 */
	public <T> void setAdapter(TagAdapter<T> adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(this, i, adapter.getItem(i)));
		}
	}
}
