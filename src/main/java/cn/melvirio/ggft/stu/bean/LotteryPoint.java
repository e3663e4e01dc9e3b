/*
 * Serializable holder of two doubles with no logic.
 */
package cn.melvirio.ggft.stu.bean;

import java.io.Serializable;

/** 抽奖积分：我的积分 memberPoint，每次抽奖消耗 lotteryPoint */
public class LotteryPoint implements Serializable {
	private static final long serialVersionUID = 1L;

	public double memberPoint;
	public double lotteryPoint;
}
