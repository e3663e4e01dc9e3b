/*
 * Serializable pair of public strings with no logic.
 */
package cn.melvirio.ggft.stu.bean;

import java.io.Serializable;

/** 中奖名单：奖品名 name，中奖人手机号 telephone */
public class TryLuckPeople implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public String telephone;
}
