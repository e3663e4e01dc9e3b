/*
 * Wraps one row view, stores itself as that view's tag, and caches each child view after its first
 * findViewById lookup.
 */
package cn.melvirio.aframework.adapter;

import android.util.SparseArray;
import android.view.View;

/** ZmAdapter 的行：缓存按 id 找到的子 View */
public class ZmHolder {

	private final View convertView;
	private final SparseArray<View> views = new SparseArray<View>();

	public ZmHolder(View convertView) {
		this.convertView = convertView;
		convertView.setTag(this);
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int id) {
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		// The cast follows the caller's expected type, so a wrong type fails at the call site with
		// ClassCastException.
		return (V) view;
	}

	public View getConvertView() {
		return convertView;
	}
}
