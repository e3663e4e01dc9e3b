/*
 * Shows a list, or an array through Arrays.asList, in a WheelView. A null list counts as empty,
 * and each item is shown with String.valueOf, so a null element reads "null".
 */
package cn.melvirio.aframework.widget.wheel.adapter;

import java.util.Arrays;
import java.util.List;

/** 数组或列表的每一项以 String.valueOf 显示 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private final List<T> items;

	public ArrayWheelAdapter(List<T> items) {
		this.items = items;
	}

	public ArrayWheelAdapter(T[] items) {
		this(Arrays.asList(items));
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public String getItem(int index) {
		return String.valueOf(items.get(index));
	}
}
