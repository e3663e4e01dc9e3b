/*
 * Serializable holder of four public strings; the price is kept as text rather than as a number.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

/** 下单结果：订单号、金额（元）、支付宝与微信的回调地址 */
public class AddOrder implements Serializable {
	private static final long serialVersionUID = 1L;

	public String orderNum;
	public String price;
	public String ali_notify_url;
	public String wx_notify_url;
}
