/*
 * Serializable id and name pair with public fields and no declared constructors.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

/** 国家、国籍、语言或学校（SearchCountryActivity 的一行） */
public class UserCountry implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
}
