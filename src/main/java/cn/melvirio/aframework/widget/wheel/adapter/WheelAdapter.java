package cn.melvirio.aframework.widget.wheel.adapter;

/** WheelView 的数据源 */
public interface WheelAdapter {

	int getItemsCount();

	/** 第 index 项显示的文字 */
	String getItem(int index);
}
