/*
 * Serializable holder of four public strings; image is a path, not a full address.
 */
package cn.melvirio.ggft.stu.bean;

import java.io.Serializable;

/** 抽奖奖品：lottery_flag 为 "1" 的是这次会抽中的奖品 */
public class TryLuckPrize implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String image;
	public String lottery_flag;
}
