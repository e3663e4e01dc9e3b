/*
 * Serializable id and name pair without any behavior.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

/** 职业 */
public class UserJob implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
}
