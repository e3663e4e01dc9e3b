/*
 * Serializable id and name pair for one entry, with no logic.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

/** 学校 */
public class UserSchoolList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
}
