/*
 * Serializable pair of OrderDayTime lists, one under morning and one under afternoon.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;
import java.util.List;

public class OrderTime implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<OrderDayTime> morning;
	public List<OrderDayTime> afternoon;
}
