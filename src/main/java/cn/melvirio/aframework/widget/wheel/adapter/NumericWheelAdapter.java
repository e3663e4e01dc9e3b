/*
 * Maps an index to min + index; a max below min gives zero items rather than a negative count.
 */
package cn.melvirio.aframework.widget.wheel.adapter;

import java.util.Locale;

/** min..max 的整数, 至少两位显示(01, 02 ...) */
public class NumericWheelAdapter implements WheelAdapter {

	private final int min, max;

	public NumericWheelAdapter(int min, int max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public int getItemsCount() {
		return Math.max(0, max - min + 1);
	}

	@Override
	public String getItem(int index) {
		// %02d pads only to two digits, so years and other longer values print in full.
		return String.format(Locale.US, "%02d", min + index);
	}
}
