/*
 * Serializable coupon description with amount, start and end time, order amount, description, num
 * and isHave, all kept as strings.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

public class CouponDetails implements Serializable {
	private static final long serialVersionUID = 1L;

	public String couponId;
	public String name;
	public String type;
	public String amount;
	public String startTime;
	public String endTime;
	public String orderAmount;
	public String description;
	public String num;
	public String isHave;
}
