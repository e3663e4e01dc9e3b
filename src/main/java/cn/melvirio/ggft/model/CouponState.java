/*
 * Holds a coupon's integer state together with its coupon id.
 */
package cn.melvirio.ggft.model;

public class CouponState {

	public int state;
	public String id; // 优惠券id

	public CouponState(int state, String id) {
		this.state = state;
		this.id = id;
	}

}
