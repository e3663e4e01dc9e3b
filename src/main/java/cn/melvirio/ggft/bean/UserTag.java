/*
 * Serializable id and name pair with public fields only.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

/** 用户标签 */
public class UserTag implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
}
