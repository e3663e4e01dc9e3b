/*
 * Holds a context and a data list for subclasses. getCount treats a null list as empty, but
 * getItem reads the list directly, so it needs a non-null list and a valid position.
 */
package cn.melvirio.aframework.widget.flowlayout;

import android.content.Context;
import android.view.View;

import java.util.List;

/** 标签适配器: 为 TagFlowLayout 的每一项生成 View */
public abstract class TagAdapter<T> {

	protected Context context;
	protected List<T> datas;

	public TagAdapter(Context context, List<T> datas) {
		this.context = context;
		this.datas = datas;
	}

	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	public T getItem(int position) {
		return datas.get(position);
	}

	public abstract View getView(FlowLayout parent, int position, T t);
}
