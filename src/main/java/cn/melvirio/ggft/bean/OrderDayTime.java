/*
 * Serializable time slot built in two steps. The two-argument constructor sets start and end, and
 * setOrderDayTime later fills the id, the two flags and the type.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

/** 一天里的一个时间段（teacherCommon/getTimesManage），is_ordered / is_opened 为 "1" 表示已被预约 / 已开放 */
public class OrderDayTime implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String start_time;
	public String end_time;
	public String is_ordered;
	public String is_opened;
	public String type;

	public OrderDayTime() {
	}

	public OrderDayTime(String start_time, String end_time) {
		this.start_time = start_time;
		this.end_time = end_time;
	}

	/**
	 * Overwrites all four fields together, so a null argument clears any earlier value.
	 */
	public void setOrderDayTime(String id, String is_ordered, String is_opened, String type) {
		this.id = id;
		this.is_ordered = is_ordered;
		this.is_opened = is_opened;
		this.type = type;
	}
}
