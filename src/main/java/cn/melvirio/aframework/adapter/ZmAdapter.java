/*
 * Binds a list to list or grid views. getView inflates a row from setLayout() only when there is
 * no view to reuse, wraps it in a ZmHolder, and calls init to fill it. Subclasses either pass a
 * layout id or override setLayout.
 */
package cn.melvirio.aframework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** ListView/GridView 的通用适配器：行布局来自 setLayout()（默认为构造时传入的 layout），init 绑定数据 */
public abstract class ZmAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> itemList;
	private int layout;

	public ZmAdapter(Context context, List<T> itemList) {
		this(context, itemList, 0);
	}

	public ZmAdapter(Context context, List<T> itemList, int layout) {
		this.mContext = context;
		this.itemList = itemList;
		this.layout = layout;
	}

	public int setLayout() {
		return layout;
	}

	public abstract void init(ZmHolder holder, T item, int position);

	/**
	 * Only the reference changes; the view shows the new data after notifyDataSetChanged.
	 */
	public void setList(List<T> itemList) {
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public T getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Passing parent with false uses the parent's layout params without attaching the row; a
		// reused view returns its holder from the tag that ZmHolder set.
		ZmHolder holder = convertView == null
				? new ZmHolder(LayoutInflater.from(mContext).inflate(setLayout(), parent, false))
				: (ZmHolder) convertView.getTag();
		init(holder, getItem(position), position);
		return holder.getConvertView();
	}
}
