/*
 * Serializable holder of three strings; the id and the bond amount are both kept as text.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

/** 推广模式：id 1 为 VIP，2 起为区域代理（点位、城市、省、国家），spreadBond 为保证金（元） */
public class SpreadModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String spreadName;
	public String spreadBond;
}
