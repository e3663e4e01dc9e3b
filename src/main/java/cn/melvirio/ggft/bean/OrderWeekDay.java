/*
 * Serializable wrapper around one date string given at construction; no no-argument constructor
 * exists.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

/** 可预约的一天 */
public class OrderWeekDay implements Serializable {
	private static final long serialVersionUID = 1L;

	/** yyyy-MM-dd */
	public String time;

	public OrderWeekDay(String time) {
		this.time = time;
	}
}
