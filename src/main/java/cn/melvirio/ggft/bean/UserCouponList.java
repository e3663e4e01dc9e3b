/*
 * Serializable user coupon with amounts and times as strings, plus an isSelect flag that starts
 * false.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

public class UserCouponList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String couponId;
	public String name;
	public String type;
	public String amount;
	public String startTime;
	public String endTime;
	public String orderAmount;
	public String user;
	public String isHave;
	
	public boolean isSelect;
}
