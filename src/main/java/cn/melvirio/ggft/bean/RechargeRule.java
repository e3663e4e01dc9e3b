/*
 * Serializable rule row whose bounds and scale are all strings, so any range check or
 * multiplication needs parsing first.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

/** 充值比例：金额在 beginMoney~endMoney 时，每元换 rechargeScale 片金叶子 */
public class RechargeRule implements Serializable {
	private static final long serialVersionUID = 1L;

	public String beginMoney;
	public String endMoney;
	public String rechargeScale;
}
